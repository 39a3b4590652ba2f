/*
 * Holds one parsed bridge call: the class name from clz, the method name from method, and the
 * optional args object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeCall {
    private String className;
    private String methods;
    private JSONObject args;

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methods;
    }

    public JSONObject getArgs() {
        return args;
    }

    public JsBridgeCall(JSONObject callJson) {
        // A missing key is only logged. If clz is missing, all fields stay null; if method is
        // missing, methods and args stay null.
        try {
            this.className = callJson.get("clz").toString();
            this.methods = callJson.get("method").toString();
            if(callJson.has("args")) {
                this.args = callJson.getJSONObject("args");
            }
        } catch (JSONException e) {
            Logger.warn(e);
        }
    }


}
