package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.settlegame.model.GuildGameInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 军团已安装游戏列表
 *
 */
public class GuildGameListRequest extends BaseRequestOperation {

	public GuildGameListRequest() {
	}

	@Override
	public Bundle execute(Context context, Request request) throws CodedException,
			WrappedException {
		JSONObject postData = new JSONObject();
		try {
			postData.put("groupId", request.getLong("groupId"));
			postData.put("guildId", request.getLong("guildId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return executeRequest(context, request, 2,
				postData);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response) throws CodedException {
		// On success with data, the bundle holds code and msg, plus gameList and page when the
		// data object is non-null. Any other response throws CodedException carrying the server
		// message and code.
		Bundle data = new Bundle();
		if (response.isSuccessWithData()) {
			JSONObject dataJsonObject = (JSONObject) response.getData();

			data.putLong("code", response.getCode());
			data.putString("msg", response.getMsg());
			if (null != dataJsonObject) {
				data.putParcelableArrayList("gameList",
						GuildGameInfo.parse(dataJsonObject));
				data.putParcelable("page", PageInfo.parse(response.getPage()));
			}
		}

		if (!response.isSuccessWithData()) {
			throw new CodedException(response.getMsg(), response.getCode());
		}

		return data;
	}
}
