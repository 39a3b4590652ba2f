/*
 * UI-thread step after the external storage APK scan. It refreshes and shows the package list and
 * its total size, stores the APK info cache in preferences, then marks the scan finished and lets
 * list groups expand.
 */
package unnamed;

import android.view.View;

class ScanFinishRunnable implements Runnable {
	final ExternalStorageRunnable task;
	ScanFinishRunnable(ExternalStorageRunnable task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.owner.refreshPackageList();
		this.task.owner.scanningView.setVisibility(View.GONE);
		this.task.owner.showPackageList();
		this.task.owner.updateTotalSize();
		this.task.owner.expandableList.setLongClickable(true);
		this.task.owner.app
				.getPreferences()
				.edit()
				.putString("pre_key_apk_info_cache",
						this.task.owner.apkInfoCache.toString())
				.commit();
		this.task.owner.scanComplete = true;
		this.task.owner.scanInProgress = false;
		this.task.owner.expandableList.setItemCanExpand(true);
	}
}
