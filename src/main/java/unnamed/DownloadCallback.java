/*
 * Closes the recommend page when the batch download reports either its start or a failure.
 */
package unnamed;

class DownloadCallback implements DownloadTaskHelper.DownloadObserver {
	final BatchDownloadTask task;
	
	DownloadCallback(BatchDownloadTask task) {
		this.task = task;
	}
	
	@Override
	public void onDownloadStart(GameItem task) {
		this.task.page.closePage();
	}

	@Override
	public void onDownloadFail(GameItem task) {
		this.task.page.closePage();
	}
}
