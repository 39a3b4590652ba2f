/*
 * Runs the resend countdown: each message decrements the dialog's counter, queues the next tick
 * one second later and redraws the button.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
	final BindPhoneDialog dialog;

	CountdownHandler(BindPhoneDialog fragment) {
		dialog = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		dialog.countdown--;
		dialog.countdownHandler.sendEmptyMessageDelayed(BindPhoneDialog.WHAT_COUNT, 1000);
		dialog.updateCountdown(dialog.countdown);
	}
}
