package unnamed;

/**
 * After a stop the listener gets the bytes reached, so they can be stored.
 */
class StopTask implements Runnable {
	final DownloadTask task;

	StopTask(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.mListener != null) {
			task.mListener.onProgressBytes(task.mDownloaded, task.mFileLength);
		}
	}
}
