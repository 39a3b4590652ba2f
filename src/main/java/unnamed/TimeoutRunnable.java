/*
 * Ends an action that ActionThread dropped for timing out, calling onPrepare, onExecute and
 * onFinish on the main thread.
 */
package unnamed;

class TimeoutRunnable implements Runnable {
    final ActionThread outer;
    final ImAction action;

    TimeoutRunnable(ActionThread outer, ImAction action) {
        this.outer = outer;
        this.action = action;
    }

    @Override
    public void run() {
        action.onPrepare();
        action.onExecute();
        action.onFinish();
    }
}
