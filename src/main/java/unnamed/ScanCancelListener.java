/*
 * Cancelling the fragment's progress dialog posts STOP_SCANNING_PACKET through its message pump.
 * DataPackageFragment handles that message by aborting its scan request when one is held.
 */
package unnamed;

import unnamed.Message3.MessageType;

import android.content.DialogInterface;

final class ScanCancelListener implements DialogInterface.OnCancelListener {
	final DataPackageFragment fragment;

	ScanCancelListener(DataPackageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.fragment.messagePump.sendMessage(MessageType.STOP_SCANNING_PACKET, Boolean.valueOf(true), 3);
	}
}
