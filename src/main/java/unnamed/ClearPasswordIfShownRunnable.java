/*
 * Empties the captcha input of the owner's page, but only while that page reports itself active.
 */
package unnamed;

class ClearPasswordIfShownRunnable implements Runnable {
    final PasswordLoginCallback owner;

    ClearPasswordIfShownRunnable(PasswordLoginCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.page.isActive())
            owner.page.captchaInput.setText("");
    }
}
