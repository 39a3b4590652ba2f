/*
 * Handles a tap on the gift tip popup: switches to the download_upgrade tab, then dismisses the
 * popup and logs any failure instead of throwing it.
 */
package unnamed;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
	final GiftTipPopup popup;

	CloseClickListener2(final GiftTipPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		JsonUtils.switchToPageByTab("download_upgrade",
				0, null, null);
		try {
			popup.dismiss();
		} catch (Exception e) {
			Logger.warn(e);
		}
	}
}
