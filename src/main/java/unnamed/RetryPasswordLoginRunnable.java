/*
 * Shows the captcha row of the owner's page through setCaptchaVisible, then asks the
 * CaptchaGarnisher to load a captcha for the request's account, passing null as the second
 * argument.
 */
package unnamed;

class RetryPasswordLoginRunnable implements Runnable {
    final PasswordLoginCallback owner;
    final CaptchaGarnisher captchaGarnisher;
    final LoginRequest loginParams;

    RetryPasswordLoginRunnable(PasswordLoginCallback owner, CaptchaGarnisher captchaGarnisher, LoginRequest loginParams) {
        this.owner = owner;
        this.captchaGarnisher = captchaGarnisher;
        this.loginParams = loginParams;
    }

    @Override
    public void run() {
        owner.page.setCaptchaVisible(true);
        captchaGarnisher.loadCaptcha(loginParams.getAccount(), null);
    }
}
