/*
 * Asks the server how many gifts are new since a given time, and returns that count with the
 * server's current time. execute sends the client info wrapping a query of lastTime and giftType 0
 * as a compressed, encrypted body. parseResponse copies incrCount and currTime from the data
 * object into a Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCountOperation extends BaseRequestOperation{
	
	SimpleDateFormat df = 
    	new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
	
		String url = ApiUtils.buildUrl(request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setCompressEnabled(true);
		task.setEncryptEnabled(true);
		JSONObject query = new JSONObject();
		ClientRequestJson clientJson = ApiUtils.getClientInfo(context);
		try {
			query.put("lastTime", request.getString("lastTime"));
			query.put("giftType", String.valueOf(0));
			// If a put throws, the error is only logged and setData is skipped, so the body goes
			// out without the query.
			clientJson.setData(query);
		} catch (JSONException e) {
			Logger.error(e);
		}
		task.setBody(clientJson.toString());
		HttpClient2.HttpResult res = task.execute();
		return handleResponse(request, res.body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse serverResponse)
			throws WrappedException {
		final Bundle bundle = new Bundle();
		if (serverResponse.isSuccessWithData()) {
			JSONObject data = (JSONObject)serverResponse.getData();
			try {
				// A missing field stops parsing at that point, so the Bundle may hold incrCount
				// without currTime, or neither.
				int incrCount = data.getInt("incrCount");
				bundle.putInt("incrCount", incrCount);
				long currTime = data.getLong("currTime");
				bundle.putLong("currTime", currTime);
			} catch (JSONException e) {
				Logger.error(e);
			}
		}else {
			throw new WrappedException();
		}
		return bundle;
	}
}
