/*
 * Delivers a successful reply to a pending action on the main thread, running onPrepare, onSuccess
 * with the DATA object and then onFinish.
 */
package unnamed;

import org.json.JSONObject;

class ResponseRunnable implements Runnable {
    final ActionThread outer;
    final ImAction action;
    final JSONObject data;

    ResponseRunnable(ActionThread outer, ImAction action, JSONObject data) {
        this.outer = outer;
        this.action = action;
        this.data = data;
    }

    @Override
    public void run() {
        action.onPrepare();
        try {
            action.onSuccess(data);
        }
        finally {
            // onFinish runs even when onSuccess throws; the exception still propagates afterwards.
            action.onFinish();
        }
    }
}
