/*
 * Fetches an endpoint with only the client-info body and returns its data object as JSON text
 * under "data". Unlike the base-class operations, it implements RequestExecutor directly and
 * parses the reply itself in parseBundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.service.RequestService;

import org.json.JSONObject;

public class RawDataOperation implements RequestService.RequestExecutor {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException {
        String requestUrl = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
        task.setCacheable(true);
        task.setForceRefresh(true);

        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        task.setBody(requestJson.toString());
        HttpClient2.HttpResult result = task.execute();
        return parseBundle(result.body);
    }

    private Bundle parseBundle(String result) {
        Bundle bundle = new Bundle();
        ServerResponse response = new ServerResponse(result);
        // A failed or empty reply yields an empty bundle rather than an exception.
        if (response.isSuccessWithData()) {
            JSONObject objData = (JSONObject) response.getData();
            bundle.putString("data", objData.toString());
        }
        return bundle;
    }
}
