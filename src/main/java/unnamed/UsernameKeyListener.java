/*
 * LoginFragment attaches this key listener to the password field. On the first key-down of any key
 * except Back, Delete in stored mode switches to typed mode and clears the password, and Enter
 * submits the login. It always returns false, so the key still reaches the field.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class UsernameKeyListener implements View.OnKeyListener {

    final LoginFragment fragment;

    UsernameKeyListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0) && (event.getKeyCode() != KeyEvent.KEYCODE_BACK)) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                if (fragment.savedPasswordMode) {
                    // The mode is turned off before setPassword, so the empty string goes to
                    // typedPassword and the fixed text is cleared.
                    fragment.setSavedPasswordMode(false);
                    fragment.setPassword("");
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                fragment.submitLogin();
            }
        }
        return false;
    }
}
