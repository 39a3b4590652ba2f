/*
 * Calls the callback with null only when the request succeeded and the JSON data carries code 1.
 * Any other outcome, including null data (treated as code 0), calls nothing.
 */
package unnamed;

import org.json.JSONObject;

class JsonResponseCallback extends JsonResultCallback2 {

    final ImManager owner;
    final ResultCallback3 callback;

    JsonResponseCallback(ImManager owner, LoginInfo loginInfo, ResultCallback3 callback) {
        super(loginInfo);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void handleResult(boolean success, String msg, JSONObject data) {
        // optInt returns 0 when "code" is missing, so a response without a code also counts as
        // failure.
        int imCode = data != null ? data.optInt("code") : 0;
        if (success && imCode == 1) {
            callback.onResult(null);
        }
    }

}
