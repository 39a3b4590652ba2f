/*
 * Puts SmsLoginFragment2 into captcha mode through applyLoginMode(true), then loads a captcha for
 * the request's account, in that order.
 */
package unnamed;

class SmsCodeSendTask implements Runnable {

	final LoginCallback5 callback;
	final CaptchaGarnisher captchaGarnisher;
	final LoginRequest loginRequest;

	SmsCodeSendTask(LoginCallback5 callback, CaptchaGarnisher captchaGarnisher,
			LoginRequest loginRequest) {
		this.callback = callback;
		this.captchaGarnisher = captchaGarnisher;
		this.loginRequest = loginRequest;
	}

	@Override
	public void run() {
		callback.page.applyLoginMode(true);
		captchaGarnisher.loadCaptcha(loginRequest.getAccount(), null);
	}
}
