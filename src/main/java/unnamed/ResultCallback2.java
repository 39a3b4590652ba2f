/*
 * Callback receiving a success flag, a message and a JSON result in one call.
 */
package unnamed;

import org.json.JSONObject;

public interface ResultCallback2 {
    void onResult(boolean success, String message, JSONObject result);
}
