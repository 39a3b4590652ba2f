/*
 * Combines three commands in one request: the current user's membership in the group, the target
 * member's membership in the same group, and whether the target is a friend. Each result comes
 * back under its envelope's response key and is stored in the Bundle under that same name. The
 * friend check is reduced to a boolean under "is_friend".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.im.biz.model.GroupMemberInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGroupMemberInfoRequest extends GroupRequestHandler {

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {

		long groupId = request.getLong("groupId");
		long ucid = request.getLong("ucid");

		String path = request.getRequestPath();

		String url = ApiUtils.buildUrl(3, path);

		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setSigned(true);
		task.setEncrypted(true);
		ClientRequestJson jsonObj = ApiUtils.getClientInfo(context);

		// 执行3个请求
		JSONArray envelopes = new JSONArray();
		try {

			String resKey1 = "my_group_info";
			String cmd1 = "group.member.get";
			JSONObject data1 = new JSONObject();
			data1.put("groupId", groupId);
			// The first lookup takes the logged-in user's ucid from the application instance
			// rather than from the Request; the second envelope uses the Request's ucid.
			data1.put("ucid", BrivoViaClientApplication.getAppInstance()
					.getUserInfo().getUcid());
			JSONObject filter1 = null;
			JSONObject envelope1 = ApiUtils.buildEnvelope(resKey1, cmd1,
					data1, filter1);
			envelopes.put(envelope1);

			String resKey2 = "member_group_info";
			String cmd2 = "group.member.get";
			JSONObject data2 = new JSONObject();
			data2.put("groupId", groupId);
			data2.put("ucid", ucid);
			JSONObject filter2 = null;
			JSONObject envelope2 = ApiUtils.buildEnvelope(resKey2, cmd2, data2,
					filter2);
			envelopes.put(envelope2);

			String resKey3 = "check_member_is_friend";
			String cmd3 = "friend.basic.isFriend";
			JSONObject data3 = new JSONObject();
			data3.put("ucid", ucid);
			JSONObject filter3 = null;
			JSONObject envelope3 = ApiUtils.buildEnvelope(resKey3, cmd3, data3,
					filter3);
			envelopes.put(envelope3);

			jsonObj.setDataArray(envelopes);
			JSONObject option = new JSONObject();
			// The options ask for the envelopes to run serially and to stop at the first error.
			// The parser copes with any slot being missing from the reply.
			option.put("combineMode", "serial");
			option.put("serialInterruptOnError", true);
			jsonObj.setOption(option);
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

			JSONObject mData = (JSONObject) response.getData();
			if (mData != null) {
				JSONObject jsonObj1 = mData.optJSONObject("my_group_info");
				JSONObject jsonObj2 = mData.optJSONObject("member_group_info");
				JSONObject jsonObj3 = mData.optJSONObject("check_member_is_friend");
				// Each slot's inner "data" object is parsed directly, without checking that slot's
				// own code. GroupMemberDetailRequest, by contrast, wraps each slot in a
				// ServerResponse first.
				if (jsonObj1 != null) {
					GroupMemberInfo groupMemberInfo = GroupMemberInfo
							.parseGroupMemberInfo(jsonObj1.optJSONObject("data"));
					data.putParcelable("my_group_info", groupMemberInfo);
				}

				if (jsonObj2 != null) {
					GroupMemberInfo groupMemberInfo = GroupMemberInfo
							.parseGroupMemberInfo(jsonObj2.optJSONObject("data"));
					data.putParcelable("member_group_info", groupMemberInfo);
				}
				
				if (jsonObj3 != null) {
					JSONObject jData = jsonObj3.optJSONObject("data");
					if (jData != null) {
						// is_friend is set only when the third slot has a data object. If it is
						// missing, the key is absent, and Bundle.getBoolean then reads it as
						// false.
						data.putBoolean("is_friend", jData.optBoolean("result"));
					}
				}
			}
			return data;
		} else {
			throw new CodedException(response.getMsg(), response.getCode());
		}
	}

}
