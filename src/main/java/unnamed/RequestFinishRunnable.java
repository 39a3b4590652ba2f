/*
 * Runnable that, when run, calls the owner fragment's onRequestFinished(true).
 */
package unnamed;

class RequestFinishRunnable implements Runnable {
    final StrangerDetailFragment owner;

    RequestFinishRunnable(StrangerDetailFragment strangerDetailFragment) {
        this.owner = strangerDetailFragment;
    }

    @Override
    public void run() {
        this.owner.onRequestFinished(true);
    }
}
