/*
 * Runnable that points NativeCrashLogger at the absolute path of the JNI crash directory derived
 * from the application context.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.error.NativeCrashLogger;

public class NativeCrashDirInitializer implements Runnable {

	final BrivoViaClientApplication application;

	public NativeCrashDirInitializer(BrivoViaClientApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		NativeCrashLogger.setErrorDir(JsonUtils.getJniCrashDir(application
				.getApplicationContext()).getAbsolutePath());
	}
}
