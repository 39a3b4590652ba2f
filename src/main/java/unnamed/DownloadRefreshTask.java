/*
 * Clears the service's paused-group map, then refreshes the queued groups and after them the
 * running groups through DownloadService.refreshGroups. Both flags are passed through unchanged.
 */
package unnamed;

import app.velritia.cn.system.service.DownloadService;

public class DownloadRefreshTask implements Runnable {
	final DownloadService     service;
	final boolean             isUserAction;
	final boolean             isAutoRetry;

	public DownloadRefreshTask(DownloadService service, boolean isUserAction, boolean isAutoRetry) {
		this.service = service;
		this.isUserAction = isUserAction;
		this.isAutoRetry = isAutoRetry;
	}

	@Override
	public void run() {
		DownloadService.getPausedGroups(service).clear();
		DownloadService.refreshGroups(service, DownloadService.getQueuedGroups(service), isUserAction, isAutoRetry);
		DownloadService.refreshGroups(service, DownloadService.getRunningGroups(service), isUserAction, isAutoRetry);
	}
}
