/*
 * Looks up one member's info in one group by groupId and ucid, and returns it as a GroupMemberInfo
 * parcelable under "groupInfo" together with the reply's code and message.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.im.biz.model.GroupMemberInfo;

import org.json.JSONObject;

public class GroupMemberInfoRequest extends GroupRequestHandler {

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
		long ucid = request.getLong("ucid");
		long groupId = request.getLong("groupId");
		String path = request.getRequestPath();

		String url = ApiUtils.buildUrl(3, path);

		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setSigned(true);
		task.setEncrypted(true);
		ClientRequestJson jsonObj = ApiUtils.getClientInfo(context);
		JSONObject data = new JSONObject();

		try {
			data.put("groupId", groupId);
			data.put("ucid", ucid);
			jsonObj.setData(data);
		} catch (Exception e) {
			Logger.error(e);
		}
		task.setBody(jsonObj.toString());
		return handleResponse(request, task.execute().body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response)
			throws CodedException {
		// Only a successful reply that carries data produces a Bundle. Anything else throws
		// CodedException with the server's message and code, so a failed lookup never returns a
		// Bundle from this method.
		if (response.isSuccessWithData()) {
			Bundle data = new Bundle();
			data.putLong("code", response.getCode());
			data.putString("msg", response.getMsg());

			JSONObject mData = (JSONObject) response.getData();
			if (mData != null) {
				// The parsed object is stored as returned, so a null from the parser becomes a
				// null entry under groupInfo.
				GroupMemberInfo groupInfo = GroupMemberInfo
						.parseGroupMemberInfo(mData);
				data.putParcelable("groupInfo",
						groupInfo);
			}
			return data;
		} else {
			throw new CodedException(response.getMsg(), response.getCode());
		}
	}

}
