/*
 * Runs the caller's ConfirmListener, then dismisses the Builder's dialog. A null listener throws
 * before the dismiss is reached.
 */
package unnamed;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final CustomDialog.Builder builder;
	final CustomDialog.ConfirmListener confirmListener;

	ConfirmClickListener(CustomDialog.Builder builder, CustomDialog.ConfirmListener confirmListener) {
		this.builder = builder;
		this.confirmListener = confirmListener;
	}

	@Override
	public void onClick(View v) {
		confirmListener.onConfirm();
		builder.dialog.dismiss();
	}
}
