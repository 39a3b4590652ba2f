/*
 * Empties the captcha input of the TicketLoginCallback2 owner's page, with no check on page state.
 */
package unnamed;

class ClearPasswordRunnable implements Runnable {
    final TicketLoginCallback2 owner;

    ClearPasswordRunnable(TicketLoginCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.page.captchaInput.setText("");
    }
}
