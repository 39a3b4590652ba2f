/*
 * Delivers a failed reply for a pending action on the main thread: onPrepare, then onFailure with
 * the error code and message, then onFinish.
 */
package unnamed;

class ErrorRunnable implements Runnable {
    final ActionThread outer;
    final ImAction action;
    final int code;
    final String message;

    ErrorRunnable(ActionThread outer, ImAction action, int code, String message) {
        this.outer = outer;
        this.action = action;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        action.onPrepare();
        action.onFailure(code, message);
        action.onFinish();
    }
}
