/*
 * Carries one delete confirmation: the row's item, the stored record for its package (null when
 * there is none), and the row index tag. The dialog's negative button is the confirm action, so
 * only onNegative acts: it shows a progress dialog and deletes on a background thread.
 */
package unnamed;

import app.velritia.cn.model.pojo.Packet;

final class DeleteConfirmListener2 implements ConfirmDialog2.ConfirmCallback {
	final DataPackageFragment fragment;
	final PacketItem item;
	final Packet packet;
	final Object position;
	DeleteConfirmListener2(DataPackageFragment fragment, PacketItem item, Packet packet, Object position) {
		this.fragment = fragment;
		this.item = item;
		this.packet = packet;
		this.position = position;
	}

	@Override
	public void onPositive(boolean isChecked) {
	}

	@Override
	public void onNegative(boolean isChecked) {
		this.fragment.showProgress("删除中...");
		TaskExecutor.executeInBackground(new DeletePacketRunnable(this));
	}
}
