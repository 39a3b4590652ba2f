package unnamed;

/**
 * After a reset the progress shown for the download goes back to zero.
 */
class CleanupTask implements Runnable {
	final DownloadTask task;

	CleanupTask(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.mListener != null) {
			task.mListener.onProgressBytes(0L, task.mFileLength);
		}
	}
}
