/*
 * Sends guild id, group id and the new name as a JSON body; checking the reply is left to
 * checkResponse.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

/**
 * 修改群名称
 *
 */
public class GuildRenameRequest extends BaseRequestOperation {

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
		JSONObject json = new JSONObject();
		try {
			json.put("guildId", request.getLong("guildId"));
			json.put("groupId", request.getLong("groupId"));
			json.put("name", request.getString("name"));
		} catch (Exception e) {
			Logger.error(e);
		}
		return executeRequest(context, request, 2, json);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response) throws CodedException {
		return checkResponse(response);
	}

}
