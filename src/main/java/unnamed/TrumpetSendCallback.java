package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Handles the result of sending a trumpet message. On success it clears the input and the saved
 * draft, shows a toast and leaves the page. On failure it shows the resolved error message only
 * when one is not empty.
 */
class TrumpetSendCallback implements RequestCallback<Bundle> {
	final TrumpetSendFragment owner;

	TrumpetSendCallback(TrumpetSendFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(Bundle resultData) {
		owner.clearInput();
		owner.app.showToast(owner.getString(R.string.guild_speaker_send_result));
		owner.goBack();
	}

	@Override
	public void onFailure(int errorCode, String msg) {
		// ErrorMessages maps the code and server message to the text to show; an empty result
		// shows no toast.
		String message = ErrorMessages.resolveMessage(errorCode, msg);
		if(!TextUtils.isEmpty(message)) {
			owner.app.showToast(message);
		}
	}
}
