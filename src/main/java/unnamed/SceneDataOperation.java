/*
 * Posts the requested scene ids and the device imei inside the client info JSON. The server's raw
 * JSON text is handed back under "data", and "{}" is used when no response object is given.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneDataOperation extends BaseRequestOperation {

	@Override
	public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
		
		String requestUrl = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
        task.setCompressed(true);
        task.setEncrypted(true);
		
		JSONObject data = new JSONObject();
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        // A JSON error here is only logged, so the request is still sent with whatever fields were
        // set before it.
        try {
            data.put("sceneIds", request.getString("sceneIds"));
            requestJson.setData(data);
            requestJson.putExtra("imei",request.getString("imei"));
        } catch (JSONException e) {
            Logger.error(e);
        }
        
		task.setBody(requestJson.toString());
		HttpClient2.HttpResult result = task.execute();
		return handleResponse(request, result.body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response) {
		Bundle bundle = new Bundle();
		// The whole reply is passed through unparsed, so callers decode it themselves.
		String data = response == null ? "{}" : response.getRawJson().toString();
		bundle.putString("data", data);
		return bundle;
	}
}
