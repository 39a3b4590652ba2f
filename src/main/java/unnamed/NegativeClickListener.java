/*
 * Calls the caller's ActionListener, then dismisses the Builder's dialog; if the callback throws,
 * the dialog stays open.
 */
package unnamed;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
	final CustomDialog.Builder builder;
	final CustomDialog.ActionListener listener;

	NegativeClickListener(CustomDialog.Builder builder, CustomDialog.ActionListener listener) {
		this.builder = builder;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		listener.onAction();
		builder.dialog.dismiss();
	}
}
