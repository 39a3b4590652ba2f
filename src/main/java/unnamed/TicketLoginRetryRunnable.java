/*
 * Puts the owner's page into its loading state and has the CaptchaGarnisher load a captcha for the
 * request's account, with a null second argument. The 139/140 failure path in TicketLoginCallback2
 * is where setLoadingState(false) is called.
 */
package unnamed;

class TicketLoginRetryRunnable implements Runnable {
    final TicketLoginCallback2 owner;
    final CaptchaGarnisher captchaGarnisher;
    final LoginRequest loginParams;

    TicketLoginRetryRunnable(
            TicketLoginCallback2 owner,
            CaptchaGarnisher captchaGarnisher,
            LoginRequest loginParams) {
        this.owner = owner;
        this.captchaGarnisher = captchaGarnisher;
        this.loginParams = loginParams;
    }

    @Override
    public void run() {
        owner.page.setLoadingState(true);
        captchaGarnisher.loadCaptcha(loginParams.getAccount(), null);
    }
}
