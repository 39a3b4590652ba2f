/*
 * Delayed task that holds the fields of one upgrade result. When run, it closes the checker's
 * loading dialog and then acts on that result.
 */
package unnamed;

class UpgradeDialogTask implements Runnable {

	final UpgradeChecker owner;
	final String description;
	final String downloadUrl;
	final String versionName;
	final long size;
	final String uploadTime;
	
	UpgradeDialogTask (UpgradeChecker owner, String description, String downloadUrl, String versionName, long size, String uploadTime) {
		this.owner = owner;
		this.description = description;
		this.downloadUrl = downloadUrl;
		this.versionName = versionName;
		this.size = size;
		this.uploadTime = uploadTime;
	}
	
	@Override
	public void run() {
		owner.loadingDialog.dismissLoading();
		
		// showPromptOnly is read when the task runs, two seconds after the response, not when the
		// task is built.
		if (owner.showPromptOnly) {
			owner.showUpgradeDialog(description, downloadUrl, versionName, size, uploadTime);
		}
		else {
			owner.startSelfUpdateService(this.downloadUrl);
		}
	}
	
}
