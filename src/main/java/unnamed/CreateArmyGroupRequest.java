/*
 * Posts the fields for a new army group (name, logo URL, guild id, game id and owner id) and
 * leaves checking the reply to checkResponse.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建军团组请求
 *
 */
public class CreateArmyGroupRequest extends BaseRequestOperation {

	public CreateArmyGroupRequest() {
	}

	@Override
	public Bundle execute(Context context, Request request) throws CodedException,
			WrappedException {
		JSONObject postData = new JSONObject();
		try {
			postData.put("name", request.getString("name"));
			postData.put("logoUrl", request.getString("logoUrl"));
			postData.put("guildId", request.getLong("guildId"));
			postData.put("gameId", request.getLong("gameId"));
			postData.put("ownerUcid", request.getLong("ownerUcid"));

		} catch (JSONException e) {
			// A JSON failure is only printed; the request is still sent with whatever fields were
			// added before it failed.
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
