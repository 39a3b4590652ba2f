/*
 * Makes the send page's phone input focusable, including in touch mode, then focuses it and shows
 * the keyboard for it.
 */
package unnamed;

class FocusCaptchaTask implements Runnable {
	
	final SmsCodeSendCallback callback;
	
	FocusCaptchaTask(SmsCodeSendCallback smsCodeSendCallback) {
		this.callback = smsCodeSendCallback;
	}

	@Override
	public void run() {
		callback.page.phoneInput.setFocusable(true);
		callback.page.phoneInput
				.setFocusableInTouchMode(true);
		callback.page.phoneInput.requestFocus();
		UiHelper.showKeyboard(
				callback.page.phoneInput);
	}
}
