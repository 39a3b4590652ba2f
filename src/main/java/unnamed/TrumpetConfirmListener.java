/*
 * Runs the fragment's sendSpeakerMessage when the confirm dialog action fires; that method does
 * its own validation.
 */
package unnamed;

class TrumpetConfirmListener implements CustomDialog.ActionListener {

	final TrumpetSendFragment owner;

	TrumpetConfirmListener(TrumpetSendFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onAction() {
		owner.sendSpeakerMessage();
	}
}
