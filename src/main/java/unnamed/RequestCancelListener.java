/*
 * When the dialog it is attached to is cancelled, aborts the checker's HTTP request if the field
 * holds one.
 */
package unnamed;

import android.content.DialogInterface;

class RequestCancelListener implements DialogInterface.OnCancelListener {

	final UpgradeChecker owner;
	
	RequestCancelListener(UpgradeChecker owner) {
		this.owner =owner;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (owner.request != null) {
			owner.request.abort();
		}
	}

}
