/*
 * Click listener that dismisses the given CommonContextDialog; it backs the dialog's blank-area
 * tap.
 */
package unnamed;

import android.view.View;

class DismissClickListener4 implements View.OnClickListener {

	final CommonContextDialog dialog;
	
	DismissClickListener4 (CommonContextDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
