/*
 * Starts a sign-in on the login page when Enter is pressed in the account field. It acts once per
 * press and consumes that key event.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class AccountEnterKeyListener2 implements View.OnKeyListener {

	final AccountLoginFragment2 page;

	AccountEnterKeyListener2(AccountLoginFragment2 page) {
		this.page = page;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Requiring a repeat count of 0 keeps a held key from firing login again.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0
				&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			page.login();
			return true;
		}
		return false;
	}

}
