/*
 * A LoginCallback3 whose dispatchResult passes success, message and data straight to handleResult,
 * so a subclass only implements handleResult.
 */
package unnamed;

import org.json.JSONObject;

public abstract class JsonResultCallback2 extends LoginCallback3 {

    protected JsonResultCallback2(LoginInfo info) {
        super(info);
    }

    @Override
    public void dispatchResult(boolean success, String message, JSONObject data) {
        handleResult(success, message, data);
    }

    public abstract void handleResult(boolean success, String message, JSONObject data);

}
