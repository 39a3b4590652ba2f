/*
 * Runs the caller's ConfirmListener and then dismisses the Builder's dialog; if the callback
 * throws, no dismiss follows.
 */
package unnamed;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
	final CustomDialog.Builder builder;
	final CustomDialog.ConfirmListener listener;

	PositiveClickListener(CustomDialog.Builder builder, CustomDialog.ConfirmListener listener) {
		this.builder = builder;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		listener.onConfirm();
		builder.dialog.dismiss();
	}
}
