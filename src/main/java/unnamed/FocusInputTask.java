/*
 * Focuses the SMS login page's code input through UiHelper.focusInput.
 */
package unnamed;

class FocusInputTask implements Runnable {

	final SmsLoginFragment2 page;

	FocusInputTask(SmsLoginFragment2 page) {
		this.page = page;
	}

	@Override
	public void run() {
		UiHelper.focusInput(page.smsCodeInput);
	}

}
