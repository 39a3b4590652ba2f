/*
 * Fails an action on the main thread when ActionThread.send was called off that thread without a
 * network, using the same code 1 and message as the direct path.
 */
package unnamed;

class UnavailableRunnable implements Runnable {
    final ActionThread outer;
    final ImAction action;

    UnavailableRunnable(ActionThread outer, ImAction action) {
        this.outer = outer;
        this.action = action;
    }

    @Override
    public void run() {
        action.onPrepare();
        action.onFailure(1, "network is unavailable");
        action.onFinish();
    }
}
