/*
 * Delivers the owner's conversations to the callback when run. The field is read at run time, not
 * at construction, and the callback must not be null.
 */
package unnamed;

class ReadyCallbackRunner implements Runnable {

    final ImManager owner;
    final ResultCallback3 callback;

    ReadyCallbackRunner(ImManager owner, ResultCallback3 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onResult(owner.conversations);
    }
}
