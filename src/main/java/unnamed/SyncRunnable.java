package unnamed;

/**
 * Brings the editor's panels back after returning from another screen.
 */
class SyncRunnable implements Runnable {
    final ForumPostFragment host;

    SyncRunnable(ForumPostFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.resetPanels();
    }
}
