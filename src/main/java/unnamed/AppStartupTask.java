/*
 * Startup step that, under the application's init lock, marks the app ready and creates and starts
 * the DNS cache and system receivers. After the lock it starts push, the download service and
 * several monitors, refreshes client parameters, cancels the pending notify check and reloads
 * remote config.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

public class AppStartupTask implements Runnable {

	final BrivoViaClientApplication application;

	public AppStartupTask(BrivoViaClientApplication application) {
		this.application = application;
	}

	@Override
	public void run() {
		// The ready flag, DNS cache and receivers are set inside one lock, so code that
		// synchronizes on it sees all three together. The cache is built with 1024 * 100 = 102400.
		synchronized (BrivoViaClientApplication.getInitLock()) {
			BrivoViaClientApplication.setAppReady(application, true);
			BrivoViaClientApplication.setDnsCache(application, new DnsCache(1024 * 100));
			BrivoViaClientApplication.getDnsCache(application).init();
			BrivoViaClientApplication.setSystemReceivers(application, new SystemReceivers());
			BrivoViaClientApplication.getSystemReceivers(application).registerReceivers();
		}

		BrivoViaClientApplication.runNotificationsPush(application);
		BrivoViaClientApplication.runDownloadService(application);
		BrivoViaClientApplication.runInitNetworkMonitor(application);
		BrivoViaClientApplication.runInitGameRunningTracker(application);
		BrivoViaClientApplication.runInitFloatWindowMonitor(application);
		ClientParamManager.refresh(false);
		NotifyChecker.getInstance().cancelCheck();
		application.reloadRemoteConfig();
	}
}
