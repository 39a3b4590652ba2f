/*
 * Calls refresh on the held Refreshable when run, so a refresh can be posted as a task.
 */
package unnamed;

class RefreshRunnable3 implements Runnable {
    final Refreshable target;

    RefreshRunnable3(Refreshable target) {
        this.target = target;
    }

    @Override
    public void run() {
        this.target.refresh();
    }
}
