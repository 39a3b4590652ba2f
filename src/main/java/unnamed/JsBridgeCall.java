package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed bridge call made of "clz", "method" and optional "args".
 */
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

    public JsBridgeCall(JSONObject obj) {
        // If "clz" or "method" is missing, the error is logged and the fields stay null. A
        // non-object "args" leaves args null.
        try {
            this.className = obj.get("clz").toString();
            this.methods = obj.get("method").toString();
            if(obj.has("args")) {
                this.args = obj.getJSONObject("args");
            }
        } catch (JSONException e) {
            Logger.warn(e);
        }
    }


}
