/*
 * Moves focus to the first empty login field, checking the username before the password; when both
 * hold text, focus stays where it is. LoginFragment posts it with a delay.
 */
package unnamed;

import android.text.TextUtils;

class FocusEmptyFieldRunnable implements Runnable {
    final LoginFragment fragment;

    FocusEmptyFieldRunnable(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(fragment.usernameInput.getText())) {
            UiHelper.focusInput(fragment.usernameInput);
        } else if (TextUtils.isEmpty(fragment.passwordInput.getText())) {
            UiHelper.focusInput(fragment.passwordInput);
        }
    }
}
