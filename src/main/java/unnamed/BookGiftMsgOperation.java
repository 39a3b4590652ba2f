/*
 * Fetches book gift message data. execute sends a signed request with common parameters whose body
 * is the client info wrapped around an empty data object, logs both body and reply, and hands the
 * reply body to the inherited handleResponse. parseResponse keeps the data object as a JSON string
 * under "data", and throws a WrappedException when the response lacks success with data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BookGiftMsgOperation extends BaseRequestOperation {

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
		String uri = ApiUtils.buildUrl(request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, uri, request);

		task.setCommonParams(true);
		task.setSigned(true);
		
		
		JSONObject data = new JSONObject();
		ClientRequestJson json = ApiUtils.getClientInfo(context);
		try {
			json.setData(data);
		} catch (JSONException e) {
			Logger.logException(e);
		}

		task.setBody(json.toString());
		Logger.logInfo("%s GetBookMsgOperation execute body : %s", "BookGift#", json);
		HttpClient2.HttpResult result = task.execute();
		Logger.logInfo("%s GetBookMsgOperation execute result body : %s", "BookGift#", result.body);
		return handleResponse(request, result.body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response)
			throws WrappedException {
		Bundle result = new Bundle();
		if (response.isSuccessWithData()) {
			JSONObject data = (JSONObject) response.getData();
			// A data object that holds a "list" key is dropped, and so is a null one, so both give
			// an empty bundle rather than an error.
			if (data != null && !data.has("list")) {
				result.putString("data", data.toString());
			}
		} else {
			throw new WrappedException();
		}
		return result;
	}
	
}
