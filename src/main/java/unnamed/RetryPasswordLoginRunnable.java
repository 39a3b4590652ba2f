package unnamed;

/**
 * Shows the captcha row first, then requests a new captcha for the failed request's account.
 */
class RetryPasswordLoginRunnable implements Runnable {
    final PasswordLoginCallback owner;
    final CaptchaGarnisher request;
    final LoginRequest loginParams;

    RetryPasswordLoginRunnable(PasswordLoginCallback owner, CaptchaGarnisher request, LoginRequest loginParams) {
        this.owner = owner;
        this.request = request;
        this.loginParams = loginParams;
    }

    @Override
    public void run() {
        owner.page.setCaptchaVisible(true);
        request.loadCaptcha(loginParams.getAccount(), null);
    }
}
