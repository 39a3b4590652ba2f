/*
 * Writes the given account into the page's account field, and is skipped when the page is no
 * longer active.
 */
package unnamed;

class SetAccountTextRunnable implements Runnable {
    final UcidLoginPage page;
    final String account;

    SetAccountTextRunnable(UcidLoginPage page, String account) {
        this.page = page;
        this.account = account;
    }

    @Override
    public void run() {
        if (page.isActive())
            page.accountInput.setText(account);
    }
}
