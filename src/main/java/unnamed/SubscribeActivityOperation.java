package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscribes to an activity scene: the sceneId goes in data, the imei as a client extra, and the
 * whole raw reply comes back under "data".
 */
public class SubscribeActivityOperation extends BaseRequestOperation{
    @Override
    public Bundle execute(Context context, Request request)
            throws CodedException, WrappedException{
        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setCacheEnabled(true);
        requestTask.setForceRefresh(true);

        JSONObject object = new JSONObject();
        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        try {
            object.put("sceneId", request.getString("sceneId"));
            clientInfo.setData(object);
            // "imei" is attached as an extra on the client info, outside the data object.
            clientInfo.putExtra("imei", request.getString("imei"));
        } catch (JSONException e) {
            Logger.log(e);
        }

        requestTask.setBody(clientInfo.toString());
        return handleResponse(request, requestTask.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response){
        Bundle bundle = new Bundle();
        // No success check. A null response gives "{}"; otherwise the whole raw JSON, not only its
        // data, is returned under "data".
        bundle.putString("data", response == null ? "{}" : response.getRawJson().toString());
        return bundle;
    }
}
