/*
 * Posted after view setup, this moves input focus to the account field through UiHelper.focusInput
 * only while the field is still empty, leaving a prefilled account alone.
 */
package unnamed;

import android.text.TextUtils;

class AccountFocusRunnable implements Runnable {
    final AccountLoginFragment owner;

    AccountFocusRunnable(AccountLoginFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if(TextUtils.isEmpty(this.owner.accountEdit.getText())) {
            UiHelper.focusInput(this.owner.accountEdit);
        }
    }
}
