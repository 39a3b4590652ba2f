/*
 * Dismisses the Builder's dialog when clicked, without running any confirm or cancel callback.
 */
package unnamed;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final CustomDialog.Builder builder;

	CloseClickListener(CustomDialog.Builder builder) {
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		builder.dialog.dismiss();
	}
}
