/*
 * Runnable that, when run, installs a new AccountManager2 as the application's user-info holder.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

public class AppPrepareTask implements Runnable {
	final BrivoViaClientApplication application;

	public AppPrepareTask(BrivoViaClientApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		BrivoViaClientApplication.setUserInfo(application,
				new AccountManager2());
	}
}
