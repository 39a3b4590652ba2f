/*
 * Delayed job scheduled after a failed upload-init request. It increments the shared static retry
 * counter and runs the upload again through the same manager instance.
 */
package unnamed;

class UploadInitRetryTask implements Runnable {
	final UploadInitManager owner;

	UploadInitRetryTask(UploadInitManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		UploadInitManager.retryCount++;
		Logger.debug("uploadInit retry: " + UploadInitManager.retryCount);
		owner.uploadInit();
	}
}
