package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields of one account-server service call, sent as the "data" object of the request.
 */
public class AccountServiceRequest {
    private final JSONObject fields = new JSONObject();

    protected void put(String name, Object value) {
        try {
            fields.put(name, value);
        } catch (JSONException e) {
            AccountLogger.error("AccountServiceRequest", "put", name);
        }
    }

    protected String getString(String name) {
        return fields.isNull(name) ? null : fields.optString(name);
    }

    public JSONObject toJson() {
        return fields;
    }
}
