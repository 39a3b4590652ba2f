/*
 * Calls login() on the login page for a first Enter press but always returns false, so the key
 * event still reaches the view's other handling.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class CaptchaKeyListener implements View.OnKeyListener {

    final AccountLoginFragment2 page;

    CaptchaKeyListener(AccountLoginFragment2 page) {
        this.page = page;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            page.login();
        }
        return false;
    }

}
