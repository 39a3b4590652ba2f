/*
 * Sends a caller-supplied URL, page, data and option to the server and returns the whole raw reply
 * as a JSON string. execute wraps these values and the device imei in the client info envelope.
 * parseResponse keeps the raw JSON under responseKey without checking the result code.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5DataApiOperation extends BaseRequestOperation {
	
	public static String responseKey = "response";

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
		String url = request.getString("url"); 
		Logger.debug("%s H5DataApiOperation url: %s", "DataApi#", url);
		// With no url the method returns null instead of a Bundle, before any request is made.
		if(url == null){
			return null;
		}
		String data = request.getString("data");
		String page = request.getString("page");
		String option = request.getString("option");
		
		ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
		try {
			requestJson.setPageInfo(new JSONObject(page));
			// Data starting with [ is sent as an array and data starting with { as an object; any
			// other text is left out of the body.
			if(data.startsWith("[")){
				requestJson.setDataArray(new JSONArray(data));
			}else if(data.startsWith("{")){
				requestJson.setData(new JSONObject(data));
			}
			requestJson.putExtra("imei", JsonUtils.getDeviceImei(context));
			requestJson.setOption(new JSONObject(option));
		} catch (JSONException e) {
			Logger.error(e);
		}
		Logger.debug("%s H5DataApiOperation execute body : " + requestJson.toString(), "DataApi#");
		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setCompressEnabled(true);
		task.setEncryptEnabled(true);
		task.setBody(requestJson.toString());
		HttpClient2.HttpResult result = task.execute();
		Logger.debug("DataApi# H5DataApiOperation execute result body : " + result.body);
		return handleResponse(request, result.body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse serverResponse) {
		Bundle bundle = new Bundle();
		// A reply without raw JSON yields the string {}, so the key is always present.
		bundle.putString(responseKey, serverResponse.getRawJson()==null?"{}":serverResponse.getRawJson().toString());
		return bundle;
	}

}
