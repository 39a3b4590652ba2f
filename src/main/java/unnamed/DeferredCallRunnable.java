/*
 * Stores a code and an extra value; when run, passes them, the page's loading dialog and a null
 * second argument to the owner's handleResult.
 */
package unnamed;

class DeferredCallRunnable implements Runnable {
    final AccountPage owner;
    final int code;
    final int extra;

    DeferredCallRunnable(AccountPage owner, int code, int extra) {
        this.owner = owner;
        this.code = code;
        this.extra = extra;
    }

    @Override
    public void run() {
        owner.handleResult(owner.page.loadingDialog, null, this.code, extra);
    }
}
