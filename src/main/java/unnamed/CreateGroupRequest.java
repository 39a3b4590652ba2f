/*
 * Sends a signed, encrypted create-group request whose data holds the name from the Request and a
 * fixed joinPermission of 1. It then turns the reply into a Bundle with the code and message and,
 * when the reply has a data object, the new group's id and member limit.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class CreateGroupRequest extends BaseRequestOperation {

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
			data.put("name", request.getString("name"));
			data.put("joinPermission", 1);// 群验证信息
			jsonObj.setData(data);
		} catch (Exception e) {
			Logger.error(e);
		}
		task.setBody(jsonObj.toString());
		return handleResponse(request, task.execute().body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response) {
		Bundle data = new Bundle();
		data.putLong("code", response.getCode());
		data.putString("msg", response.getMsg());
		JSONObject mData = (JSONObject) response.getData();
		if (mData != null) {
			data.putLong("id", mData.optLong("id"));
			data.putInt("memberLimit", mData.optInt("memberLimit"));
		}
		return data;
	}

}
