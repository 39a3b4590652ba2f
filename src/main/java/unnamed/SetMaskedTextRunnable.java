/*
 * Updates the password field for a value passed to setPassword, only while the page is active. Any
 * non-empty value is shown as placeholder text, and an empty value clears the field.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.EditText;

class SetMaskedTextRunnable implements Runnable {
    final UcidLoginPage page;
    final String account;

    SetMaskedTextRunnable(UcidLoginPage page, String account) {
        this.page = page;
        this.account = account;
    }

    @Override
    public void run() {
        if (page.isActive()) {
            EditText input = page.passwordInput;
            // In saved mode an attached MaskedInputWatcher would cut the placeholder down to its
            // first character, so it is detached around setText.
            input.removeTextChangedListener(page.passwordWatcher);
            // a saved password is shown as fixed placeholder text
            if (!TextUtils.isEmpty(account))
                input.setText("1234567890");
            else input.setText("");
            input.addTextChangedListener(page.passwordWatcher);
        }
    }
}
