/*
 * Sends an SMS code from the send page when Enter is first pressed in the captcha field. The press
 * is consumed so nothing else handles it.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class CaptchaEnterKeyListener3 implements View.OnKeyListener {
	
	final SmsCodeSendFragment page;
	
	CaptchaEnterKeyListener3(SmsCodeSendFragment page) {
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
