/*
 * Focuses the phone input on the send page only when it holds no text, leaving prefilled numbers
 * alone.
 */
package unnamed;

import android.text.TextUtils;

class FocusPhoneIfEmptyTask implements Runnable {

	final SmsCodeSendFragment page;

	FocusPhoneIfEmptyTask(SmsCodeSendFragment page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (TextUtils.isEmpty(page.phoneInput.getText())) {
			UiHelper.focusInput(page.phoneInput);
		}
	}
}
