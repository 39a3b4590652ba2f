/*
 * Requests configuration values by name. The names in the Request's "configNameList" string array
 * are copied into a JSON array and sent through the inherited executeRequest. The reply's data
 * object comes back as a JSON string under "threshold_data".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetThresholdConfigOperation extends BaseRequestOperation {

    public GetThresholdConfigOperation() {
        super();
    }

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        JSONObject data = new JSONObject();
        try {
            String[] array = request.getStringArray("configNameList");
            // A missing name array gives a length of 0, so the body still carries an empty
            // configNameList array.
            int len = array == null? 0 : array.length;
            JSONArray nameArray = new JSONArray();
            for (int i = 0; i < len; i++) {
                nameArray.put(array[i]);
            }
            data.put("configNameList", nameArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return executeRequest(context, request, 2, data);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle bundle = checkResponse(response);
        // checkResponse supplies the starting Bundle. Data that is not a JSONObject makes this
        // cast throw ClassCastException, and null data leaves "threshold_data" unset.
        JSONObject object = (JSONObject) response.getData();
        if (object != null) {
            bundle.putString("threshold_data", object.toString());
        }
        return bundle;
    }
}
