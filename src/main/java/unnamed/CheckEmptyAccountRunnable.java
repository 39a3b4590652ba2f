/*
 * Runnable that moves focus to the account field of an AccountLoginFragment2 page when that field
 * holds no text.
 */
package unnamed;

import android.text.TextUtils;

class CheckEmptyAccountRunnable implements Runnable {
    final AccountLoginFragment2 page;

    CheckEmptyAccountRunnable(AccountLoginFragment2 page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(page.accountInput.getText()))
            UiHelper.focusInput(page.accountInput);
    }
}
