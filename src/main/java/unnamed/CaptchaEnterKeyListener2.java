/*
 * Lets Enter in the captcha field submit the login: the first ACTION_DOWN of KEYCODE_ENTER calls
 * login(), ignoring repeats, and false is returned so the field still handles the key.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class CaptchaEnterKeyListener2 implements View.OnKeyListener {
    final AccountLoginFragment owner;

    CaptchaEnterKeyListener2(AccountLoginFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            this.owner.login();
        }
        return false;
    }
}
