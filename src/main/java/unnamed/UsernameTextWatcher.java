/*
 * Resets related login fields whenever the username changes: small edits empty the password field,
 * and any change hides the captcha area.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class UsernameTextWatcher implements TextWatcher {

    final LoginFragment fragment;

    UsernameTextWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is at most one for a single typed character or a deletion, so the password is
        // cleared then, and in stored mode PhoneTextWatcher sees the field emptied and drops to
        // typed mode. Pasting or setting a whole name of two or more characters leaves the
        // password alone.
        if (count <= 1) {
            this.fragment.passwordInput.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.fragment.captchaContainer.setVisibility(View.GONE);
    }
}
