/*
 * Asks the server for a URL, sending only the client info as the body, and returns it under url. A
 * failed reply or an empty url throws WrappedException, with a message that tells the two cases
 * apart.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class UrlOperation extends BaseRequestOperation {

	@Override
	public Bundle execute(final Context context, final Request request)
			throws CodedException, WrappedException {
		final String url = ApiUtils.buildUrl(request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setCompressEnabled(true);
		task.setEncryptEnabled(true);
		ClientRequestJson clientJson = ApiUtils.getClientInfo(context);
		task.setBody(clientJson.toString());

		
		HttpClient2.HttpResult ret = task.execute();
		return handleResponse(request, ret.body);
	}
	
	@Override
	protected Bundle parseResponse(final ServerResponse serverResponse)
			throws WrappedException {
		final Bundle bundle = new Bundle();
		if (serverResponse.isSuccessWithData()) {
			JSONObject data = (JSONObject)serverResponse.getData();
			// optString gives an empty string for a missing key, so a missing url and an empty url
			// both throw.
			if (data.optString("url").equals("")) {
				throw new WrappedException("result is empty");
			} else {
				bundle.putString("url", data.optString("url"));
			}
		}else {
			throw new WrappedException("wrong state code");
		}
		return bundle;
	}

	
}
