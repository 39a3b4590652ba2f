/*
 * Shows only the empty view when no file exists in the package locations, then refreshes the
 * summary; with no adapter bound yet, the summary reports zero rows.
 */
package unnamed;

import android.view.View;

class ShowEmptyRunnable implements Runnable {
	final DataPackageFragment fragment;

	ShowEmptyRunnable(DataPackageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.listView.setVisibility(View.GONE);
		this.fragment.emptyView.setVisibility(View.VISIBLE);
		this.fragment.noDataView.setVisibility(View.GONE);
		this.fragment.scanningView.setVisibility(View.GONE);
		this.fragment.updateTotalSizeText();
	}
}
