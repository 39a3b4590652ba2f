package unnamed;

import android.view.KeyEvent;
import android.view.View;

class PhoneEnterKeyListener implements View.OnKeyListener {
    final SmsLoginFragment owner;

    PhoneEnterKeyListener(SmsLoginFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Acts only on the first ACTION_DOWN of KEYCODE_ENTER and ignores repeats. It returns
        // false so the field still receives the key.
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            this.owner.sendSmsCode();
        }
        return false;
    }
}
