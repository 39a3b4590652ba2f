/*
 * Fetches the notification messages for followed items, optionally filtered by a type id, and
 * returns them as a FollowMessage list. execute always sets isNotify true. parseResponse never
 * throws, so failures come back as an empty Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.other.FollowMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestedNotifyOperation extends BaseRequestOperation {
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
			// typeId is sent only when the request holds it; without it the query carries just
			// isNotify.
			if(request.contains("typeId")){
				query.put("typeId", request.getInt("typeId"));
			}
			query.put("isNotify", true);
			clientJson.setData(query);
		} catch (JSONException e) {
			Logger.error(e);
		}
		task.setBody(clientJson.toString());
		Logger.debug("%s InterestedNotifyOperation execute body : %s", "Interest#", clientJson);
		HttpClient2.HttpResult ret = task.execute();
		Logger.debug("%s InterestedNotifyOperation execute result body : %s", "Interest#", ret.body);
		
		return handleResponse(request, ret.body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse serverResponse) {
		final Bundle bundle = new Bundle();
		try {
			if (serverResponse.isSuccessWithData()) {
				JSONObject data = (JSONObject)serverResponse.getData();
				JSONArray list = data.optJSONArray("list");
				if(list != null){
					int count = list.length();
					// If any item fails to parse, the catch below drops the whole list, not just
					// that item, and the Bundle comes back without list.
					ArrayList<FollowMessage> parcels = new ArrayList<FollowMessage>(count);
					for (int i = 0; i < count; i++) {
						parcels.add(FollowMessage.parse(list.getJSONObject(i)));
					}
					bundle.putParcelableArrayList("list", parcels);
				}
			}
		} catch (Exception e) {
			// Errors are logged as warnings and swallowed, unlike the operations here that throw
			// WrappedException.
			Logger.warn(e);
		}
		return bundle;
	}

}
