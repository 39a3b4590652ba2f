package unnamed;

/**
 * Posted 10 s after a reply was sent: if its answer has not come by then, the loading dialog
 * closes with the failure toast.
 */
class RefreshRunnable2 implements Runnable {
    final StrangerDetailFragment owner;

    RefreshRunnable2(StrangerDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onRequestFinished(true);
    }
}
