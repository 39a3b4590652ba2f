package unnamed;

import android.text.TextUtils;
import android.widget.EditText;

class SetPasswordRunnable implements Runnable {
    final LoginFragment owner;
    final String password;

    SetPasswordRunnable(LoginFragment fragment, String password) {
        this.owner = fragment;
        this.password = password;
    }

    /**
     * passwordWatcher is detached during the write so this text neither changes the mode nor
     * overwrites typedPassword. Every non-empty password shows the same fixed text.
     */
    @Override
    public void run() {
        EditText editText = this.owner.passwordInput;
        editText.removeTextChangedListener(this.owner.passwordWatcher);
        if (!TextUtils.isEmpty(this.password)) {
            editText.setText("1234567890");
        } else {
            editText.setText("");
        }
        editText.addTextChangedListener(this.owner.passwordWatcher);
    }
}
