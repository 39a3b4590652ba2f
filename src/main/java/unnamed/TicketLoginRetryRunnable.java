package unnamed;

/**
 * Queued task: sets the page loading state, then requests a new captcha for the failed request's
 * account.
 */
class TicketLoginRetryRunnable implements Runnable {
    final TicketLoginCallback2 owner;
    final CaptchaGarnisher request;
    final LoginRequest loginParams;

    TicketLoginRetryRunnable(
            TicketLoginCallback2 owner,
            CaptchaGarnisher request,
            LoginRequest loginParams) {
        this.owner = owner;
        this.request = request;
        this.loginParams = loginParams;
    }

    @Override
    public void run() {
        owner.page.setLoadingState(true);
        request.loadCaptcha(loginParams.getAccount(), null);
    }
}
