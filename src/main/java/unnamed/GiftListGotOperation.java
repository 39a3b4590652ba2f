/*
 * Fetches the gifts already obtained, sending only the client info with no query. parseResponse
 * returns a non-empty list as a string under data. A reply with code 5000014 is passed back as
 * code and msg instead of failing.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListGotOperation extends BaseRequestOperation {

	@Override
	public Bundle execute(final Context context, final Request request) throws CodedException, WrappedException {
		String url = ApiUtils.buildUrl(request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setCompressEnabled(true);
		task.setEncryptEnabled(true);
		ClientRequestJson clientJson = ApiUtils.getClientInfo(context);
		Logger.debug("%s GiftListGotOperation execute body: %s", "Gift#", clientJson);
		task.setBody(clientJson.toString());
		HttpClient2.HttpResult result = task.execute();
		return handleResponse(request, result.body);
	}

	@Override
	protected Bundle parseResponse(final ServerResponse serverResponse) throws WrappedException {
		final Bundle bundle = new Bundle();
		if (serverResponse.isSuccessWithData()) {
			JSONObject json = (JSONObject) serverResponse.getData();
			if (json != null) {
				JSONArray list = json.optJSONArray("list");
				// An empty list counts as a failure, so the caller never receives an empty data
				// string.
				if (list != null && list.length() > 0) {
					bundle.putString("data", list.toString());
				} else {
					throw new WrappedException();
				}
			}
		} else {
			// Only this one error code is returned as a normal result; every other failed reply
			// throws.
			if (5000014 == serverResponse.getCode()) {
				bundle.putInt("code", serverResponse.getCode());
				bundle.putString("msg", serverResponse.getMsg());
				return bundle;
			}
			throw new WrappedException();
		}
		return bundle;
	}
}
