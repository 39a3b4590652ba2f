/*
 * Lets TicketLoginCallback post the CaptchaGarnisher's show() through TaskExecutor for codes 13
 * and 12, instead of calling it directly.
 */
package unnamed;

class TicketCaptchaRunnable implements Runnable {
    final TicketLoginCallback owner;
    final CaptchaGarnisher captchaSender;

    TicketCaptchaRunnable(TicketLoginCallback owner, CaptchaGarnisher captchaSender) {
        super();
        this.owner = owner;
        this.captchaSender = captchaSender;
    }

    @Override
    public void run() {
        this.captchaSender.show();
    }
}
