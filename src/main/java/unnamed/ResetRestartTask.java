package unnamed;

/**
 * Starts a reset download from the first byte, with a new .cfg file.
 */
class ResetRestartTask implements Runnable {
	final DownloadTask task;

	ResetRestartTask(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.start(true, true);
	}
}
