/*
 * Timer task posted by GiftTipPopup.show: if the activity is still alive, it hides the popup and
 * posts DismissDelayTask 3000 ms later.
 */
package unnamed;

class DismissTask implements Runnable {
	final GiftTipPopup popup;

	DismissTask(final GiftTipPopup popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		if (popup.isActivityAlive()) {
			try {
				popup.dismiss();
				popup.handler.postDelayed(new DismissDelayTask(this), 3000);
			} catch (Exception e) {
				Logger.warn(e);
			}
		}
	}
}
