/*
 * Focuses the phone field through UiHelper.focusInput only while it is empty, leaving a prefilled
 * number alone.
 */
package unnamed;

import android.text.TextUtils;

class PhoneFocusRunnable implements Runnable {
    final SmsLoginFragment owner;

    PhoneFocusRunnable(SmsLoginFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if(TextUtils.isEmpty(this.owner.phoneEdit.getText())) {
            UiHelper.focusInput(this.owner.phoneEdit);
        }
    }
}
