/*
 * Sends guild, group and game ids as a JSON body and turns the reply into a bundle, throwing
 * CodedException when the reply is not a success with data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildGameRequest extends BaseRequestOperation {

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
		JSONObject data = new JSONObject();
		try {
			// A JSONException is only printed, and the request still goes out with whichever
			// fields were set.
			data.put("guildId", request.getLong("guildId"));
			data.put("groupId", request.getLong("groupId"));
			data.put("gameId", request.getLong("gameId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeRequest(context, request, 2, data);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response) throws CodedException {
		Bundle out = new Bundle();
		// On success the bundle holds the reply's code and message.
		if (response.isSuccessWithData()) {
			out.putLong("code", response.getCode());
			out.putString("msg", response.getMsg());
		}
		if (!response.isSuccessWithData()){
			throw new CodedException(response.getMsg(),response.getCode());
		}
		return out;
	};
}
