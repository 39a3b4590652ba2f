/*
 * Fetches the games the current user follows and returns them as InterestedGame parcelables under
 * "list". execute sends only the client-info body, and parseResponse, the base class hook, turns
 * each list entry into an InterestedGame stamped with the logged-in user's ucid.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.pojo.InterestedGame;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowGameListOperation extends BaseRequestOperation {
	@Override
	public Bundle execute(Context context, Request request)throws CodedException, WrappedException {
		String requestUrl = ApiUtils.buildUrl(request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
		task.setCacheable(true);
		task.setForceRefresh(true);
		
		ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
		task.setBody(requestJson.toString());
		HttpClient2.HttpResult result = task.execute();
		Logger.debug("%s GetFollowGameListOperation get result %s", "follow", result.body);
		return super.handleResponse(request, result.body);
	}
	
	@Override
	protected Bundle parseResponse(ServerResponse response)throws WrappedException {
		Bundle bundle = new Bundle();
		if (response.isSuccessWithData()) {
			try {
                JSONObject json = (JSONObject) response.getData();
				if(json != null){
					JSONArray list = json.optJSONArray("list");
					if(list != null && list.length() > 0){
                        // The ucid is read once before the loop, so every parsed game is tagged
                        // with the same current user.
                        int mUcId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
						ArrayList<InterestedGame> arr = new ArrayList<InterestedGame>();
						int N = list.length();
						for (int i = 0; i < N; i++) {
							InterestedGame data = InterestedGame.parse(list.getJSONObject(i));
                            data.ucId = mUcId;
							arr.add(data);
						}
						bundle.putParcelableArrayList("list", arr);
					} else{
						throw new WrappedException();
					}
				}
			} catch (Exception e) {
                // A parse error in any entry is only logged, and the bundle is then returned
                // without a "list" key.
                Logger.warn(e);
			}
		} else {
			// Any reply without both success and data reaches the caller as a WrappedException.
			throw new WrappedException();
		}
		return bundle;
	}
}
