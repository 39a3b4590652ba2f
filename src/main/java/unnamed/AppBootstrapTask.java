package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * Runs first on the main thread at start: begins tracking which of the app's activities are
 * started, so foreground state is known from the first activity on.
 */
public class AppBootstrapTask implements Runnable {
	final BrivoViaClientApplication app;

	public AppBootstrapTask(BrivoViaClientApplication app) {
		this.app = app;
	}

	@Override
	public void run() {
		AppStateMonitor.getInstance();
	}
}
