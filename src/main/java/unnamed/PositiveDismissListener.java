/*
 * Closes the Builder's dialog on a click, invoking no caller callback before doing so.
 */
package unnamed;

import android.view.View;

class PositiveDismissListener implements View.OnClickListener {
	final CustomDialog.Builder builder;

	PositiveDismissListener(CustomDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		builder.dialog.dismiss();
	}
}
