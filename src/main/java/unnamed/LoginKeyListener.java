/*
 * Submits the login on the first key-down of Enter in the captcha field, ignoring auto-repeat, and
 * returns false so the event is not consumed.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class LoginKeyListener implements View.OnKeyListener {

    final LoginFragment fragment;

    LoginKeyListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            fragment.submitLogin();
        }
        return false;
    }
}
