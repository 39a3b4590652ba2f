/*
 * Fetches the list of booked gifts for a sync type and returns it as a JSON string. execute copies
 * the sync type from the request into the query, sends it compressed and encrypted, and logs both
 * body and reply. parseResponse stores a non-empty list array under giftDetail.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListBookedOperation extends BaseRequestOperation {

	@Override
	public Bundle execute(final Context context, final Request request) throws CodedException, WrappedException {
		String url = ApiUtils.buildUrl(request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setCompressEnabled(true);
		task.setEncryptEnabled(true);
		ClientRequestJson clientJson = ApiUtils.getClientInfo(context);
		JSONObject query = new JSONObject();
		try {
			// Any exception here is caught and logged, and setData is skipped, so the body then
			// carries only the client info.
			query.put(GiftBookSyncHandler.syncTypeKey, request.getInt(GiftBookSyncHandler.syncTypeKey));
			clientJson.setData(query);
		} catch (Exception e) {
			Logger.error(e);
		}
		task.setBody(clientJson.toString());
		
		Logger.debug("%s GiftListBookedOperation execute body: %s", "Gift#", clientJson);
		
		HttpClient2.HttpResult result = task.execute();
		
		Logger.debug("%s GiftListBookedOperation execute result: %s", "Gift#", result.body);
		
		return handleResponse(request, result.body);
	}
	
	@Override
	protected Bundle parseResponse(final ServerResponse serverResponse) throws WrappedException {
		final Bundle bundle = new Bundle();
		if (serverResponse.isSuccessWithData()) {
			JSONObject data = (JSONObject) serverResponse.getData();
			// A success with a null data object returns an empty Bundle rather than throwing,
			// while an absent or empty list throws.
			if (data != null) {
				JSONArray list = data.optJSONArray("list");
				if(list != null && list.length() > 0){
					bundle.putString("giftDetail", list.toString());
				}else{
					throw new WrappedException();
				}
			}
		}else {
			throw new WrappedException();
		}
		return bundle;
	}
}
