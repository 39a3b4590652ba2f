/*
 * Hands a CaptchaGarnisher's show() call to TaskExecutor.post for TicketLoginCallback, used when
 * the captcha row is visible at codes 139 or 140.
 */
package unnamed;

class TicketCaptchaHideRunnable implements Runnable {
    final TicketLoginCallback owner;
    final CaptchaGarnisher captchaSender;

    TicketCaptchaHideRunnable(TicketLoginCallback owner, CaptchaGarnisher captchaSender) {
        super();
        this.owner = owner;
        this.captchaSender = captchaSender;
    }

    @Override
    public void run() {
        this.captchaSender.show();
    }
}
