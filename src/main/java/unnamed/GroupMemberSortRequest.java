/*
 * Sends a group id and sort order, and returns the member list from the reply as GroupMemberInfo
 * parcelables under "groupMemberInfoList". It uses the same key and parser as
 * GroupMemberListRequest, so callers read either result the same way. Unlike that request, it
 * sends no guildId and sets no paging.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.im.biz.model.GroupMemberInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupMemberSortRequest extends BaseRequestOperation {

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
		String path = request.getRequestPath();

		String url = ApiUtils.buildUrl(3, path);

		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setSigned(true);
		task.setEncrypted(true);
		ClientRequestJson jsonObj = ApiUtils.getClientInfo(context);
		JSONObject data = new JSONObject();

		try {
			data.put("groupId", request.getLong("groupId"));
			data.put("sortord", request.getInt("sortord"));
			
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
		// A reply that fails or lacks data throws CodedException with the server's message and
		// code instead of returning a Bundle.
		if (response.isSuccessWithData()) {
			Bundle data = new Bundle();
			data.putLong("code", response.getCode());
			data.putString("msg", response.getMsg());
			
			JSONObject jsonData = (JSONObject) response.getData();
			if (jsonData != null) {
				ArrayList<GroupMemberInfo> groupMemberInfoList = GroupMemberInfo
						.parseGroupMemberInfoList(jsonData);
				data.putParcelableArrayList("groupMemberInfoList",
						groupMemberInfoList);
			}
			return data;
		} else {
			throw new CodedException(response.getMsg(), response.getCode());
		}
	}

}
