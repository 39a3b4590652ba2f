/*
 * Sends a report with scene id, content and captcha fields in data and the request's "imei" as an
 * extra, then returns the reply unparsed.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportOperation extends BaseRequestOperation{

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(request.getRequestPath());

        CachedRequestTask rt = new CachedRequestTask(context, url, request);
        rt.setUseCache(true);
        rt.setSaveCache(true);

        JSONObject json = new JSONObject();
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            json.put("sceneId", request.getString("sceneId"));
            json.put("content", request.getString("content"));
            json.put("captcha", request.getString("captcha"));
            json.put("captchaKey", request.getString("captchaKey"));
            requestJson.setData(json);
            requestJson.putExtra("imei",request.getString("imei"));
        } catch (JSONException e) {
            Logger.logError(e);
        }

        rt.setBody(requestJson.toString());
        HttpClient2.HttpResult result = rt.execute();
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) {
        Bundle bundle = new Bundle();
        String data = response == null ? "{}" : response.getRawJson().toString();
        bundle.putString("data",data);
        return bundle;
    }
}
