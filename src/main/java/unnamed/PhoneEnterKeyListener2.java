/*
 * Starts sendSmsCode() on the send page when Enter is first pressed in the phone field, consuming
 * the press so it acts once.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class PhoneEnterKeyListener2 implements View.OnKeyListener {

	final SmsCodeSendFragment page;

	PhoneEnterKeyListener2(SmsCodeSendFragment page) {
		this.page = page;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0
				&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			page.sendSmsCode();
			return true;
		}
		return false;
	}

}
