/*
 * Posts a group id and guild id and returns whatever checkResponse makes of the reply.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除军团组request
 *
 */
public class GroupActionRequest extends BaseRequestOperation {

	public GroupActionRequest() {
	}

	@Override
	public Bundle execute(Context context, Request request) throws CodedException,
			WrappedException {
		JSONObject postData = new JSONObject();
		try {
			postData.put("groupId", request.getLong("groupId"));
			postData.put("guildId", request.getLong("guildId"));
		} catch (JSONException e) {
			// A JSON failure is only printed; the request is still sent with the fields added
			// before it failed.
			e.printStackTrace();
		}
		return executeRequest(context, request, 2,
				postData);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response) throws CodedException {
		return checkResponse(response);
	}
}
