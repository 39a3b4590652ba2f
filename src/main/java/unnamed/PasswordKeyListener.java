/*
 * Submits the change-password form on the first key-down of Enter in the repeat-password field,
 * ignoring auto-repeat, and returns false so the event is not consumed.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

class PasswordKeyListener implements View.OnKeyListener {
    final ChangePasswordFragment fragment;

    PasswordKeyListener(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 &&event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            fragment.submit();
        }
        return false;
    }
}
