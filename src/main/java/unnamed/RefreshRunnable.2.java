package unnamed;

/**
 * Calls refresh() on its target when run.
 */
class RefreshRunnable implements Runnable {
    final Refreshable target;

    RefreshRunnable(Refreshable target) {
        this.target = target;
    }

    @Override
    public void run() {
        this.target.refresh();
    }
}
