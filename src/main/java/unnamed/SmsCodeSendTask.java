package unnamed;

/**
 * Switches the page to captcha mode, then loads a captcha for the request's account.
 */
class SmsCodeSendTask implements Runnable {

	final LoginCallback5 callback;
	final CaptchaGarnisher smsCodeTask;
	final LoginRequest phoneNumber;

	SmsCodeSendTask(LoginCallback5 loginCallback, CaptchaGarnisher captchaLoader,
			LoginRequest loginRequest) {
		this.callback = loginCallback;
		this.smsCodeTask = captchaLoader;
		this.phoneNumber = loginRequest;
	}

	@Override
	public void run() {
		callback.page.applyLoginMode(true);
		smsCodeTask.loadCaptcha(phoneNumber.getAccount(), null);
	}
}
