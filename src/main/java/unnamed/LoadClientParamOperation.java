/*
 * Fetches client parameters from host 1 of provider 1. It sends "lastTime" as data and the
 * request's device fields as extras, then returns the reply's data object as a JSON string.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class LoadClientParamOperation extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {

        String url = ApiUtils.buildUrl(request.getRequestPath(), 1);

        CachedRequestTask rt = new CachedRequestTask(context, url, request);
        rt.setUseCache(true);
        rt.setSaveCache(true);

        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        JSONObject json = new JSONObject();
        try {
            json.put("lastTime", request.getString("lastTime"));
            requestJson.setData(json);
            // Extras go onto the object returned by getClientInfo, not onto the cached template,
            // so they do not carry over to later requests.
            requestJson.putExtra("imei", request.getString("imei"));
            requestJson.putExtra("mac_address", request.getString("mac_address"));
            requestJson.putExtra("build", request.getString("build"));
            requestJson.putExtra("api_level", request.getString("api_level"));
            requestJson.putExtra("uid", request.getString("uid"));
        } catch (Exception e) {
            Logger.logError(e);
        }
        rt.setBody(requestJson.toString());
        HttpClient2.HttpResult result = rt.execute();
        Logger.logDebug("%s LoadClientParamOperation execute result body : " + result.body, "Flex#");
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) {
        Bundle bundle = new Bundle();
        if (response.isSuccessWithData()) {
            bundle.putString("responseData", ((JSONObject) response.getData()).toString());
        }
        return bundle;
    }
}
