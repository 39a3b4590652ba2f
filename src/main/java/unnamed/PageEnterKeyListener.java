/*
 * Calls requestSmsCode() on the SMS login page on the first Enter press in its field and consumes
 * that event; other keys pass on.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class PageEnterKeyListener implements View.OnKeyListener {

	final SmsLoginFragment2 page;

	PageEnterKeyListener(SmsLoginFragment2 page) {
		this.page = page;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0
				&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			page.requestSmsCode();
			return true;
		}
		return false;
	}

}
