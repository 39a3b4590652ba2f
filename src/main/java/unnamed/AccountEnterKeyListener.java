package unnamed;

import android.view.KeyEvent;
import android.view.View;

class AccountEnterKeyListener implements View.OnKeyListener {
    final AccountLoginFragment owner;

    AccountEnterKeyListener(AccountLoginFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Reacts to the first ACTION_DOWN of KEYCODE_ENTER only, and returns false so the
        // field still gets the key.
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            this.owner.login();
        }
        return false;
    }
}
