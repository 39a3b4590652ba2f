/*
 * Background step of the gift check: asks whether the popup's game has gifts and, if so, hands
 * ShowGiftDialogTask to the UI thread.
 */
package unnamed;

class CheckGiftTask implements Runnable {
	final GiftTipPopup popup;

	CheckGiftTask(final GiftTipPopup popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		if (GiftTipPopup.hasGift("" + popup.record.gameId)) {
			TaskExecutor.runOnUiThread(new ShowGiftDialogTask(this));
		}

	}
}
