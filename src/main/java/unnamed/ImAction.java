/*
 * Base for one request to the core. It holds the action id, the JSON payload and a timeout.
 * ActionThread stamps it with markSent when it goes out, polls isTimedOut, and runs the lifecycle
 * hooks on the main thread; onSuccess is the only hook a subclass must implement.
 */
package unnamed;

import org.json.JSONObject;

public abstract class ImAction {
    private long startTime;
    private int actionId;
    private int sequence;
    private int timeout;
    protected JSONObject data;

    public ImAction(int actionId, JSONObject data, int timeout) {
        this.actionId = actionId;
        this.data = data;
        this.timeout = timeout;
    }

    public abstract void onSuccess(JSONObject jsonObject);

    /**
     * The timeout is in milliseconds, counted from markSent; a timeout of 0 or less turns the
     * check off. For example, with timeout 5000 the action expires once more than 5 seconds have
     * passed.
     */
    public boolean isTimedOut() {
        return timeout > 0 && System.currentTimeMillis() - startTime > timeout;
    }

    public void markSent(int seq) {
        sequence = seq;
        startTime = System.currentTimeMillis();
    }

    public void onPrepare() {
    }

    public void onExecute() {
    }

    public void onFailure(int reason, String message) {
    }

    public void onFinish() {
    }

    public JSONObject getData() {
        return data;
    }

    public int getActionId() {
        return actionId;
    }
}
