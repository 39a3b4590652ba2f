/*
 * Runs on the UI thread after a successful delete. It removes the row at the stored index,
 * refreshes the list, picks which view to show, closes the progress dialog and lowers the total by
 * the package size. The adapter holds packetItems by reference, so notifyDataSetChanged alone
 * shows the removal.
 */
package unnamed;

import android.view.View;

class RemovePacketRunnable implements Runnable {
	final DeletePacketRunnable deleteTask;
	RemovePacketRunnable(DeletePacketRunnable deleteTask) {
		this.deleteTask = deleteTask;
	}

	@Override
	public void run() {
		synchronized (DataPackageFragment.LOCK) {
			int position = Integer.parseInt(deleteTask.confirmListener.position.toString());

			// An index outside the list removes nothing, for example 5 in a four-row list; the
			// size is still subtracted below.
			if ((position >= 0) && (position < deleteTask.confirmListener.fragment.packetItems.size())) {
				PacketItem removedItem = (PacketItem) deleteTask.confirmListener.fragment.packetItems
						.remove(position);
			}
		}

		this.deleteTask.confirmListener.fragment.adapter
				.notifyDataSetChanged();
		if (this.deleteTask.confirmListener.fragment.packetItems.size() > 0) {
			this.deleteTask.confirmListener.fragment.listView
					.setVisibility(View.VISIBLE);
			this.deleteTask.confirmListener.fragment.emptyView
					.setVisibility(View.GONE);
			this.deleteTask.confirmListener.fragment.noDataView
					.setVisibility(View.GONE);
		} else {
			// With no rows left, the empty view is shown rather than the no-data view.
			this.deleteTask.confirmListener.fragment.listView
					.setVisibility(View.GONE);
			this.deleteTask.confirmListener.fragment.emptyView
					.setVisibility(View.VISIBLE);
			this.deleteTask.confirmListener.fragment.noDataView
					.setVisibility(View.GONE);
		}

		this.deleteTask.confirmListener.fragment.progressDialog.dismissDialog();
		this.deleteTask.confirmListener.fragment
				.onSpaceFreed(this.deleteTask.confirmListener.item.packet.datapkgFileSize);
	}
}
