/*
 * Posts guild id, group id and a member's ucid, and returns the bundle from checkResponse
 * unchanged.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 军团组成员请求
 *
 */
public class GroupMemberRequest extends BaseRequestOperation {

	public GroupMemberRequest() {
	}

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
		JSONObject postData = new JSONObject();
		try {
			postData.put("guildId", request.getLong("guildId"));
			postData.put("groupId", request.getLong("groupId"));
			postData.put("ucid", request.getLong("ucid"));
		} catch (JSONException e) {
			// A JSON failure is only printed; the request still goes out with the fields set
			// before it failed.
			e.printStackTrace();
		}
		return executeRequest(context, request, 2,
				postData);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response)
			throws CodedException {
		Bundle data = checkResponse(response);

		return data;
	}
}
