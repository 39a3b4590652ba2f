/*
 * Fetches a group's basic info and the caller's membership record in one batched call. execute
 * packs two envelopes, each pairing a callback name with a method name, into the client JSON data
 * array. The raw body is kept in groupInfoJson so that parseResponse, reached through
 * handleResponse, can re-parse it on failure. A successful response with data becomes one
 * ArmyAndGuildGroupInfo stored under common_group_info.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.im.biz.model.ArmyAndGuildGroupInfo;
import cn.brivovia.im.biz.model.GroupInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取组群信息
 */
public class GroupInfoOperation extends GroupRequestHandler {

	/**
	 * Raw body of the latest response. execute sets it before calling handleResponse, and
	 * parseResponse relies on that order; overlapping requests on one instance would read each
	 * other's body.
	 */
	private String groupInfoJson;

	@Override
	public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
		String url = ApiUtils.buildUrl(2, request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setCacheable(true);
		task.setRetryable(true);
		ClientRequestJson clientJson = ApiUtils.getClientInfo(context);
		// 创建data
		JSONArray dataArray = new JSONArray();
		try {
			JSONObject dataObject = new JSONObject();
			dataObject.put("groupId", request.getLong("groupId"));
			dataObject.put("guildId", request.getLong("guildId"));
			dataObject.put("type", request.getInt("type"));
			// The first envelope requests basic group data by groupId, guildId and type. The
			// second requests the member record for ucid in the same group and guild.
			dataArray.put(ApiUtils.buildEnvelope("im_group_info_callback","guild.group.basic.get", dataObject, null));

			dataObject = new JSONObject();
			dataObject.put("groupId", request.getLong("groupId"));
			dataObject.put("guildId", request.getLong("guildId"));
			dataObject.put("ucid", request.getLong("ucid"));
			dataArray.put(ApiUtils.buildEnvelope("im_member_info_callback","guild.group.member.get", dataObject, null));

			clientJson.setDataArray(dataArray);
		} catch (Exception e) {
			Logger.logException(e);
		}
		Logger.logFormat(clientJson.toString());
		task.setRequestBody(clientJson.toString());
		HttpClient2.HttpResult httpResult = task.execute();
		groupInfoJson = httpResult.body;
		Logger.logFormat(httpResult.toString());

		return handleResponse(request, httpResult.body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response) throws CodedException {
		// On failure, a state pair parsed from the whole body wins when its code is positive: a
		// state code of 3 with its text is thrown in place of the response's code. If the code is
		// zero or below, or the body is not valid JSON, the response's own msg and code are
		// thrown.
		if (!response.isSuccessWithData()) {
			Pair<Integer, String> e = null;
			try {
				e = GroupInfo.parseGroupInfoState(new JSONObject(groupInfoJson));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (null != e && e.first > 0) {
				throw new CodedException(e.second, e.first);
			} else {
				throw new CodedException(response.getMsg(), response.getCode());
			}
		}
		Bundle result = new Bundle();
		JSONObject data = (JSONObject) response.getData();
		// A successful response with null data returns an empty Bundle.
		if (null != data) {
			ArmyAndGuildGroupInfo group = ArmyAndGuildGroupInfo.parseCombineData(data);
			result.putParcelable("common_group_info", group);
		}
		return result;
	}
}
