/*
 * UI-thread step after the server response. It sorts packetItems by priority and name, then shows
 * the list bound to a new adapter, or the empty view when no rows were found, and refreshes the
 * summary.
 */
package unnamed;

import android.view.View;

import java.util.Collections;

class SortAndShowRunnable implements Runnable {
	final LoadPacketsRunnable loadTask;

	SortAndShowRunnable(LoadPacketsRunnable loadTask) {
		this.loadTask = loadTask;
	}

	@Override
	public void run() {
		DataPackageFragment.PacketComparator comp = loadTask.fragment.new PacketComparator();
		if ((loadTask.fragment.packetItems != null)) {
			// The sort runs on the UI thread here, unlike PacketScanRunnable, which sorts in the
			// background.
			Collections.sort(loadTask.fragment.packetItems, comp);

			if (loadTask.fragment.packetItems.size() > 0) {
				loadTask.fragment.listView.setVisibility(View.VISIBLE);
				loadTask.fragment.emptyView.setVisibility(View.GONE);
				loadTask.fragment.noDataView.setVisibility(View.GONE);
				loadTask.fragment.scanningView.setVisibility(View.GONE);

				loadTask.fragment.adapter = loadTask.fragment.new PacketAdapter(
						loadTask.fragment.packetItems);
				loadTask.fragment.listView
						.setAdapter(loadTask.fragment.adapter);
			} else {
				loadTask.fragment.noDataView.setVisibility(View.GONE);
				loadTask.fragment.emptyView.setVisibility(View.VISIBLE);
				loadTask.fragment.listView.setVisibility(View.GONE);
				loadTask.fragment.scanningView.setVisibility(View.GONE);
			}

			loadTask.fragment.updateTotalSizeText();
		}
	}
}
