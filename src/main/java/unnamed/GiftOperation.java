/*
 * Submits a gift claim for a scene with a captcha answer and its key, sends the device IMEI as an
 * extra, and returns the server's reply as raw JSON text.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftOperation extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String requestUrl = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
        task.setCacheable(true);
        task.setForceRefresh(true);

        JSONObject objData = new JSONObject();
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            objData.put("sceneId", request.getString("sceneId"));
            objData.put("captcha", request.getString("captcha"));
            objData.put("captchaKey", request.getString("captchaKey"));
            requestJson.setData(objData);
            // The IMEI is put in the extras beside the client info, not in the data object.
            requestJson.putExtra("imei", request.getString("imei"));
        } catch (JSONException e) {
            Logger.logError(e);
        }

        task.setBody(requestJson.toString());
        Logger.debug("%s GetGiftOperation execute body : %s", "Gift#", requestJson);
        HttpClient2.HttpResult result =  task.execute();
        Logger.debug("%s GetGiftOperation execute result body : "+result.body, "Gift#");
        return super.handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) {
        // No success check is made, so failure replies are handed back too, as the whole raw JSON
        // under "data". A reply without raw JSON becomes "{}", so the key always holds a parsable
        // string.
        Bundle bundle = new Bundle();
        bundle.putString("data", response.getRawJson() == null ? "{}" : response.getRawJson().toString());
        return bundle;
    }
}
