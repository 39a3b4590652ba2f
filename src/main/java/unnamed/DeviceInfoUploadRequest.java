/*
 * Uploads a device info list, given as JSON array text, with the IMEI and system version as
 * envelope extras. The reply's data object is returned as JSON text under "data". It follows the
 * same build, execute and handleResponse steps as the other requests here, with cache reads and
 * writes on.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoUploadRequest extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        //1.build url
        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setWriteCache(true);
        task.setReadCache(true);

        //2.build request body
        JSONObject requestDataJson = new JSONObject();
        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        try {
            // Malformed list text throws here, so neither the data nor the extras are set and only
            // client info is sent.
            requestDataJson.put("list", new JSONArray(request.getString("list")));
            clientRequestJson.setData(requestDataJson);

            clientRequestJson.putExtra("imei", request.getString("imei"));
            clientRequestJson.putExtra("systemversion", request.getIntAsString("systemversion"));

        } catch (JSONException e) {
            Logger.error(e);
        }
        task.setBody(clientRequestJson.toString());

        //3.do http request
        HttpClient2.HttpResult result = task.execute();
        Logger.debug(result.body);

        //4.parse response data
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle resultData = new Bundle();
        if(response.isSuccessWithData()){
            // The cast expects the data to be a JSON object; any other type throws
            // ClassCastException out of this method.
            JSONObject resultObject = (JSONObject) response.getData();
            resultData.putString("data", resultObject.toString());
        } else {
            // No code or message is kept; callers only see that the call failed.
            throw new WrappedException();
        }

        return resultData;
    }
}
