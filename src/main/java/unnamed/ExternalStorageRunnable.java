/*
 * Background task that scans the external storage root for APKs through PackageManagerFragment,
 * then posts ScanFinishRunnable to the UI thread to show the results.
 */
package unnamed;

import android.os.Environment;

class ExternalStorageRunnable implements Runnable {
	final PackageManagerFragment owner;
	ExternalStorageRunnable(PackageManagerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		PackageManagerFragment.scanForApks(this.owner, Environment.getExternalStorageDirectory());
		TaskExecutor.runOnUiThread(new ScanFinishRunnable(this));
	}
}
