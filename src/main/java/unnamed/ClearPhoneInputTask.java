/*
 * Empties the smsCodeInput field on the page held by the given LoginCallback5.
 */
package unnamed;

class ClearPhoneInputTask implements Runnable {

	final LoginCallback5 callback;

	ClearPhoneInputTask(LoginCallback5 loginCallback) {
		this.callback = loginCallback;
	}

	@Override
	public void run() {
		callback.page.smsCodeInput.setText("");
	}
}
