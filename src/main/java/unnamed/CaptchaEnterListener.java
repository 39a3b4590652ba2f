/*
 * Runs login() on the login page when Enter goes down in the captcha field, once per press.
 * Returns true so the key event stops there.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class CaptchaEnterListener implements View.OnKeyListener {

    final AccountLoginFragment2 page;

    CaptchaEnterListener(AccountLoginFragment2 page) {
        this.page = page;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            page.login();
            return true;
        }
        return false;
    }

}
