/*
 * Download observer bound to the DownloadStarter that created it. Its start and failure callbacks
 * take no action.
 */
package unnamed;

class DownloadTaskListener implements DownloadTaskHelper.DownloadObserver {
	DownloadTaskListener(DownloadStarter task) {
		this.task = task;
	}

	@Override
	public void onDownloadStart(GameItem item) {
	}

	@Override
	public void onDownloadFail(GameItem item) {
	}

	final DownloadStarter task;
}
