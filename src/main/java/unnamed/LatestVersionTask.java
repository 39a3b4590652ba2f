/*
 * Delayed task that closes the checker's loading dialog and then shows the latest-version dialog.
 */
package unnamed;

class LatestVersionTask implements Runnable {

	final UpgradeChecker owner;
	
	LatestVersionTask (UpgradeChecker owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.loadingDialog.dismissLoading();
		owner.showLatestVersionDialog();
	}
	
}
