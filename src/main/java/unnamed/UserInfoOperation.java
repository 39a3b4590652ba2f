/*
 * Loads the user's basic profile and returns its userName and customAvatar in a UserInfo. The
 * request body is only the client info.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.usercenter.UserInfo;

import org.json.JSONObject;

public class UserInfoOperation extends BaseRequestOperation {

	@Override
	public Bundle execute(final Context context, final Request request)
			throws CodedException, WrappedException {
		String url = ApiUtils.buildUrl(request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setCompressEnabled(true);
		task.setEncryptEnabled(true);
		task.setBody(ApiUtils.getClientInfo(context).toString());
		HttpClient2.HttpResult ret = task.execute();
		return handleResponse(request, ret.body);
	}
	
	@Override
	protected Bundle parseResponse(ServerResponse serverResponse)
			throws WrappedException {
		final Bundle bundle = new Bundle();
		if (serverResponse.isSuccessWithData()) {
			JSONObject data = (JSONObject)serverResponse.getData();
			// A success without a basic object returns an empty Bundle rather than throwing, so
			// callers must allow userInfo to be absent.
			if(data != null && data.has("basic")){
				JSONObject basic =  data.optJSONObject("basic");
				if(basic != null){
					UserInfo info = new UserInfo();
					// optString yields an empty string for a missing field, so the name or the
					// avatar may be empty.
					info.userName = basic.optString("userName");
					info.customAvatar = basic.optString("customAvatar");
					bundle.putParcelable("userInfo", info);
				} 
			}
		}else {
			throw new WrappedException();
		}
		return bundle;
	}
}
