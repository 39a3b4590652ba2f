/*
 * Requests one page of a group's members, identified by groupId and guildId and sorted by the
 * given sort order. The members come back as GroupMemberInfo parcelables under
 * "groupMemberInfoList", with the reply's code and message. A failed or data-less reply throws
 * CodedException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.im.biz.model.GroupMemberInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupMemberListRequest extends BaseRequestOperation {

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
		String path = request.getRequestPath();

		String url = ApiUtils.buildUrl(2, path);

		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setSigned(true);
		task.setEncrypted(true);
		ClientRequestJson jsonObj = ApiUtils.getClientInfo(context);
		JSONObject data = new JSONObject();

		try {
			data.put("groupId", request.getLong("groupId"));
			data.put("guildId", request.getLong("guildId"));
			data.put("sortord", request.getInt("sortord"));
			
			jsonObj.setData(data);
			// Always asks for page 1 in descending order. A positive size sets the page size,
			// while zero or a negative value falls back to 500: size 20 fetches the first 20, size
			// 0 the first 500.
			if (request.getInt("size") > 0) {
				jsonObj.setPage(1, request.getInt("size"), "desc");
			} else {
				jsonObj.setPage(1, 500, "desc");
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		task.setBody(jsonObj.toString());
		return handleResponse(request, task.execute().body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response)
			throws CodedException {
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
