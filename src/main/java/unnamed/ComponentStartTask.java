/*
 * Runnable that starts account initialization with auto-login through the application's account
 * manager.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

public class ComponentStartTask implements Runnable {

	final BrivoViaClientApplication application;

	public ComponentStartTask(BrivoViaClientApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		BrivoViaClientApplication.getAccountManager(application).initAndAutoLogin();
	}
}
