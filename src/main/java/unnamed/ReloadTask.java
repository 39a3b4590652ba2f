/*
 * Runnable that calls restoreInput on the post editor whenever it is run.
 */
package unnamed;

class ReloadTask implements Runnable {
    final PostEditorFragment host;

    ReloadTask(PostEditorFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.restoreInput();
    }
}
