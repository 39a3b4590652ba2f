/*
 * Sends trace records, supplied as JSON array text under "data", as the data array of the client
 * info body. Only a successful response counts as done, and success returns null instead of a
 * bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;

public class TraceDataOperation extends BaseRequestOperation {

	@Override
	public Bundle execute(Context context, Request request) throws CodedException, WrappedException {

		String requestUrl = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
        task.setCompressed(true);
        task.setEncrypted(true);

        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            // If the text is not a valid JSON array, the error is logged and the body is sent
            // without the data array.
            requestJson.setDataArray(new JSONArray(request.getString("data")));
        } catch (Exception e) {
            Logger.error(e);
        }
        Logger.debug(requestJson.toString());
        task.setBody(requestJson.toString());
		HttpClient2.HttpResult result = task.execute();
        Logger.debug(result.body);
		return handleResponse(request, result.body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        // A failed response becomes a WrappedException with no message.
        if (!response.isSuccess()) {
            throw new WrappedException();
        }
		return null;
	}
}
