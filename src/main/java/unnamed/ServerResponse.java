/*
 * Parses a server reply envelope into its id, state, data, page and notify parts, and answers
 * success checks from the numeric code inside state. Codes 200, 2000000 and 2000001 count as
 * success; isSuccessWithData also requires a data entry.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerResponse {

    private JSONObject rawJson;

    private String id;

    private Object data;

    private JSONObject state;

    private JSONObject page;

    private JSONObject notify;

    public ServerResponse(String json) {
        // On malformed JSON the error is only logged, rawJson stays null and both success checks
        // return false. If the JSON parses but a later field has the wrong type, rawJson is set
        // while that field and any after it stay null.
        try {
            this.rawJson = new JSONObject(json);

            this.id = rawJson.has("id") ? rawJson.getString("id") : null;
            this.state = rawJson.has("state") ? rawJson.getJSONObject("state") : null;
            this.data = rawJson.has("data") ? rawJson.get("data") : null;
            this.page = rawJson.has("page") ? rawJson.getJSONObject("page") : null;
            this.notify = rawJson.has("notify") ? rawJson.getJSONObject("notify") : null;
        } catch (JSONException e) {
            Logger.logError("Error Response: %s, %s", json, e);
        }
    }

    public ServerResponse(String id, Object data, JSONObject state) {
        try {
            this.rawJson = new JSONObject();
            this.id = id;
            this.state = state;
            this.data = data;

            // Putting a null value removes the key from a JSONObject, so a null id, data or state
            // leaves no entry.
            this.rawJson.put("id", this.id);
            this.rawJson.put("data", this.data);
            this.rawJson.put("state", this.state);
        } catch (JSONException e) {
            Logger.logException(e);
        }
    }

    public JSONObject getRawJson() {
        return rawJson;
    }

    public String getId() {
        return id;
    }

    public Object getData() {
        return data;
    }

    public int getCode() {
        // Returns -1 when state or its code is missing or not an integer, a value isSuccessCode
        // never accepts.
        int code = -1;
        try {
            if (state != null && state.has("code")) {
                code = state.getInt("code");
            }
        } catch (JSONException e) {
            Logger.logException(e);
        }

        return code;
    }

    public String getMsg() {
        String msg = "";
        try {
            if (state != null) {
                msg = state.has("msg") ? state.getString("msg") : "";
            }
        } catch (Exception e) {
            Logger.logException(e);
        }

        return msg;
    }

    public JSONObject getPage() {
        return page;
    }

    public JSONObject getNotify() {
        return notify;
    }

    public boolean isSuccessWithData() {
        return rawJson != null && data != null && isSuccessCode(getCode());
    }

    public boolean isSuccess() {
        return rawJson != null && isSuccessCode(getCode());
    }

    public static boolean isSuccessCode(int code) {
        return code == 200 || code == 2000000 || code == 2000001;
    }

    public static String getErrorMessage(final Context context, int errorCode) {
        String msg = null;
        // Only -1 and -2 have messages; any other code returns null.
        switch (errorCode) {
            case -1:
                msg = context.getResources().getString(R.string.data_format_error);
                break;
            case -2:
                msg = context.getResources().getString(R.string.local_format_error);
                break;
        }
        return msg;
    }

}
