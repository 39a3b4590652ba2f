package unnamed;

/**
 * Starts a stopped download again; with resume it continues from the progress in its .cfg file.
 */
class RestartTask implements Runnable {
	final DownloadTask task;
	final boolean resume;

	RestartTask(DownloadTask task, boolean resume) {
		this.task = task;
		this.resume = resume;
	}

	@Override
	public void run() {
		task.start(resume, true);
	}
}
