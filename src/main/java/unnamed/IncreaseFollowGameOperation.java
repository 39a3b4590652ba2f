/*
 * Fetches the changes to the current user's followed games since the last sync and splits them
 * into followed and unfollowed InterestedGame lists. execute sends the stored last sync time.
 * parseResponse, the base class hook, tags each entry with the logged-in ucid and sorts it by its
 * isFollow flag.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.pojo.InterestedGame;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncreaseFollowGameOperation extends BaseRequestOperation {
	@Override
	public Bundle execute(Context context, Request request)throws CodedException, WrappedException {
		String requestUrl = ApiUtils.buildUrl(request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
		task.setCacheable(true);
		task.setForceRefresh(true);
		JSONObject body = new JSONObject();
		ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
		try {
             int userId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
            // The preference key is the ucid followed by a fixed suffix, so ucid 42 reads
            // "42last_sync_follow_time" and each user keeps a separate sync time.
            String userKey = "" + userId;
            // If nothing has been stored for this user, -1 is sent as lastTime.
            long lastTime = BrivoViaClientApplication.getAppInstance().getPreferences().getLong(userKey + "last_sync_follow_time", -1L);
            body.put("lastTime", lastTime);
            requestJson.setData(body);
		} catch (JSONException e) {
			Logger.logError(e);
		}
		task.setBody(requestJson.toString());
		HttpClient2.HttpResult result = task.execute();
		Logger.debug("%s GetIncreaseFollowGameOperation get result %s", "follow", result.body);
		return super.handleResponse(request, result.body);
	}
	
	@Override
	protected Bundle parseResponse(ServerResponse response)throws WrappedException {
		Bundle bundle = new Bundle();
		if (response.isSuccessWithData()) {
			try {
                int mUcId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
				JSONObject json = (JSONObject) response.getData();
				if(json != null){
					JSONArray list = json.optJSONArray("list");
					if(list != null && list.length() > 0){
						ArrayList<InterestedGame> followList = new ArrayList<InterestedGame>();
						ArrayList<InterestedGame> unFollowList = new ArrayList<InterestedGame>();
						int N = list.length();
						for (int i = 0; i < N; i++) {
							InterestedGame data = InterestedGame.parse(list.getJSONObject(i));
                            data.ucId = mUcId;
                            // An entry with isFollow false goes to the unfollow list. Both lists
                            // are put after the loop, and either one may be empty.
                            if(data.isFollow){
								followList.add(data);
							} else{
								unFollowList.add(data);
							}
						}
						bundle.putParcelableArrayList("follow_list", followList);
						bundle.putParcelableArrayList("unFollow_list", unFollowList);
					} else{
						throw new WrappedException();
					}
				}
			} catch (Exception e) {
                Logger.warn(e);
			}
		} else {
			// A reply without both success and data is reported as a WrappedException.
			throw new WrappedException();
		}
		return bundle;
	}
}
