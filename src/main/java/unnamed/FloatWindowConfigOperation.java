/*
 * Asks the server for the float-window settings of one game and returns them as a FloatWindowInfo
 * parcelable. execute wraps the package name and game id in a one-element "list", adds the device
 * API level as an extra, and posts the body through a CachedRequestTask to the base class's
 * handleResponse. parseResponse is the hook that maps the parsed ServerResponse to the result
 * Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.floatwindow.FloatWindowInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowConfigOperation extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String requestUrl = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
        task.setCacheable(true);
        task.setForceRefresh(true);
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            // A failure while building this data is only logged, so the request still goes out
            // with whatever was set before the exception.
            JSONObject objData = new JSONObject();
            JSONArray mJSONArray = new JSONArray();
            JSONObject mJSONObject = new JSONObject();
            mJSONObject.put("pkgName", request.getString("pkgName"));
            mJSONObject.put("gameId", request.getString("gameId"));
            mJSONArray.put(mJSONObject);
            objData.put("list", mJSONArray);
            requestJson.setData(objData);
            requestJson.putExtra("apiLevel", String.valueOf(Build.VERSION.SDK_INT));
        } catch (Exception e) {
            Logger.logError(e);
        }
        task.setBody(requestJson.toString());
        HttpClient2.HttpResult result = task.execute();
        return super.handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle bundle = new Bundle();
        if (response.isSuccessWithData()) {
            try {
                // The data is re-read from its string form; a value that is not a JSON object
                // raises JSONException, which is logged and leaves the bundle empty.
                JSONObject root = new JSONObject(response.getData().toString());
                JSONArray list = root.optJSONArray("list");
                if((list != null) && (list.length() > 0)){
                    // Only the first list entry is used; any further entries are ignored.
                    JSONObject json = list.optJSONObject(0);
                    if(json != null) {
                        FloatWindowInfo floatWindowInfo = FloatWindowInfo.parse(json);
                        bundle.putParcelable("data", floatWindowInfo);
                        // The same entry is kept twice: parsed under "data" and as raw JSON text
                        // under "json".
                        bundle.putString("json",json.toString());
                    }
                }
            } catch (JSONException e) {
                Logger.logError(e);
            }
        }

        // A successful reply without data returns an empty bundle; only a failed reply throws.
        if (!response.isSuccess()) {
            throw new WrappedException("GetFloatWindowConfigOperation get data error, result:" + (response == null ? "null" : response.toString()));
        }
        return bundle;
    }

}
