/*
 * Requests the uPointUrl for a given type and returns it together with a result_sid_faild flag.
 * parseResponse sets the flag false when it has a non-empty URL and true for code 5000014. It
 * throws for any other failure.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class UPointUrlOperation extends BaseRequestOperation {

	@Override
	public Bundle execute(final Context context, final Request request)
			throws CodedException, WrappedException {
		final String url = ApiUtils.buildUrl(request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setCompressEnabled(true);
		task.setEncryptEnabled(true);
		ClientRequestJson clientJson = ApiUtils.getClientInfo(context);
		JSONObject query = new JSONObject();
		try {
			query.put("type", request.getString("type"));
			clientJson.setData(query);
		} catch (JSONException e) {
			Logger.error(e);
		}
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
			String uPointUrl = data.optString("uPointUrl");
			// optString returns an empty string for a missing key, so a success whose data lacks
			// uPointUrl, or holds an empty one, counts as a failure.
			if (TextUtils.isEmpty(uPointUrl)) {
				throw new WrappedException();
			}
			bundle.putBoolean("result_sid_faild", false);
			bundle.putString("uPointUrl", uPointUrl);
		} else {
			int code = serverResponse.getCode();
			// Callers do not see this code as an error. They get a Bundle with the flag true and
			// no URL.
			if (code == 5000014) {
				bundle.putBoolean("result_sid_faild", true);
			} else {
				throw new WrappedException();
			}
		}
		return bundle;
	}
}
