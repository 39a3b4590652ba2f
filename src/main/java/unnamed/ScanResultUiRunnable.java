/*
 * UI-thread step after the local scan. It shows the list when there are rows and hides the
 * scanning view either way. It always binds a new adapter, so the summary counts the current rows,
 * zero included.
 */
package unnamed;

import android.view.View;

class ScanResultUiRunnable implements Runnable {
	final PacketScanRunnable scanTask;
	ScanResultUiRunnable(PacketScanRunnable scanTask) {
		this.scanTask = scanTask;
	}

	@Override
	public void run() {
		if (scanTask.fragment.packetItems.size() > 0) {
			scanTask.fragment.listView.setVisibility(View.VISIBLE);
			scanTask.fragment.emptyView.setVisibility(View.GONE);
			scanTask.fragment.noDataView.setVisibility(View.GONE);
			scanTask.fragment.scanningView.setVisibility(View.GONE);
		} else {
			scanTask.fragment.scanningView.setVisibility(View.GONE);
		}

		scanTask.fragment.adapter = scanTask.fragment.new PacketAdapter(
				scanTask.fragment.packetItems);
		scanTask.fragment.listView.setAdapter(scanTask.fragment.adapter);

		scanTask.fragment.updateTotalSizeText();
	}
}
