package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the captcha dialog's confirm button only while the input holds text.
 */
class CaptchaInputWatcher implements TextWatcher {
    final CaptchaDialog dialog;

    CaptchaInputWatcher(CaptchaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        dialog.confirmButton.setEnabled(s.length() > 0);
    }
}
