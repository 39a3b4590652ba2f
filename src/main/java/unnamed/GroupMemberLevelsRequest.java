/*
 * Fetches the level names defined for the guild identified by the Request's "id", and returns them
 * as a GroupMemberLevel array under "level_names" along with the code and message. The outgoing
 * data is logged at debug level before the request is sent.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.im.biz.GroupMemberLevel;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMemberLevelsRequest extends GroupRequestHandler {

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
		String path = request.getRequestPath();

		String url = ApiUtils.buildUrl(3, path);

		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setSigned(true);
		task.setEncrypted(true);
		ClientRequestJson jsonObj = ApiUtils.getClientInfo(context);

		try {
			JSONObject data = new JSONObject();
			long guildId = request.getLong("id");
			data.put("id", guildId);
			jsonObj.setData(data);
			Logger.debug(data.toString());
		} catch (Exception e) {
			Logger.error(e);
		}
		task.setBody(jsonObj.toString());
		return handleResponse(request, task.execute().body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response)
			throws CodedException {
		// Checks isSuccess rather than isSuccessWithData, so a successful reply without data still
		// returns the code and message instead of throwing.
		if (response.isSuccess()) {
			Bundle data = new Bundle();
			data.putString("msg", response.getMsg());
			data.putLong("code", response.getCode());
			JSONObject mData = (JSONObject) response.getData();
			if (mData != null) {
				JSONArray list = mData.optJSONArray("list");
				// A missing or empty list leaves level_names unset rather than storing an empty
				// array.
				if ((list != null) && (list.length() != 0)) {
					GroupMemberLevel[] levels = new GroupMemberLevel[list
							.length()];
					for (int i = 0; i < list.length(); i++) {
						// Each entry becomes the level at the same index. Absent level or
						// levelName fields fall back to the defaults of optInt and optString.
						JSONObject item = list.optJSONObject(i);
						int level = item.optInt("level");
						String levelName = item.optString("levelName");
						levels[i] = new GroupMemberLevel(level, levelName);
					}
					data.putParcelableArray("level_names", levels);
				}
			}
			return data;
		} else {
			throw new CodedException(response.getMsg(), response.getCode());
		}
	}

}
