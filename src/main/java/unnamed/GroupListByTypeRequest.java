/*
 * Requests group lists filtered by type and returns them as GroupInfo parcelables under
 * "groupList", alongside the reply's code and message.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.im.biz.model.GroupInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListByTypeRequest extends BaseRequestOperation {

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

		// typeList is optional; when it is absent, or its string does not parse as a JSON array,
		// no data object is attached and the body carries only the client info.
		if (request.contains("typeList")) {
			try {
				data.put("typeList", new JSONArray(request.getString("typeList")));
				jsonObj.setData(data);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		task.setBody(jsonObj.toString());
		return handleResponse(request, task.execute().body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response) {
		Bundle data = new Bundle();

		data.putLong("code", response.getCode());
		data.putString("msg", response.getMsg());
		JSONObject jsonData = (JSONObject) response.getData();
		// A reply without a data object yields a Bundle with only code and msg, so callers must
		// handle a missing groupList.
		if (jsonData != null) {
			ArrayList<GroupInfo> groupInfoList = GroupInfo
					.parseGroupInfoList(jsonData);
			data.putParcelableArrayList("groupList",
					groupInfoList);
		}
		return data;
	}

}
