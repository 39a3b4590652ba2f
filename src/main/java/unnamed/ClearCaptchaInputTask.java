/*
 * Empties the login page's captcha field, reached through the callback's page.
 */
package unnamed;

class ClearCaptchaInputTask implements Runnable {

	final LoginCallback5 callback;

	ClearCaptchaInputTask(LoginCallback5 loginCallback) {
		this.callback = loginCallback;
	}

	@Override
	public void run() {
		callback.page.captchaInput.setText("");
	}
}
