/*
 * Searches games by keyword for a guild and group, with paging. It sends a client-info JSON body
 * through a cached, gzip-enabled CachedRequestTask and hands the raw reply body to handleResponse.
 * parseResponse stores the matches as a GuildGameInfo list under searchGameList, together with a
 * page object.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.settlegame.model.GuildGameInfo;

import org.json.JSONObject;

/**
 * 
 * 游戏搜索
 * 
 */
public class GameSearchRequest extends BaseRequestOperation {
	public GameSearchRequest() {
	}

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
		String url = ApiUtils.buildUrl(2,
				request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setCacheEnabled(true);
		task.setGzipEnabled(true);

		ClientRequestJson body = ApiUtils.getClientInfo(context);
		JSONObject data = new JSONObject();
		try {
			data.put("guildId", request.getLong("guildId"));
			data.put("groupId", request.getLong("groupId"));
			data.put("kwds", request.getString("kwds"));

			body.setData(data);
			body.setPage(request.getInt("page"), request.getInt("size"), "");
		} catch (Exception e) {
			// A failed read or put is logged as a warning, and the body is still sent without the
			// parts that had not been set yet.
			Logger.warn(e);
		}

		task.setBody(body.toString());
		HttpClient2.HttpResult httpResponse = task.execute();
		return handleResponse(request, httpResponse.body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response)
			throws CodedException {
		Bundle data = new Bundle();
		// A null response returns an empty bundle instead of throwing. A successful reply whose
		// data object is null keeps only code and msg.
		if (null != response && response.isSuccessWithData()) {
			JSONObject dataJsonObject = (JSONObject) response.getData();

			data.putLong("code", response.getCode());
			data.putString("msg", response.getMsg());
			if (null != dataJsonObject) {
				String[] arrayList = new String[] { "searchGameList" };
				data.putParcelableArrayList(arrayList[0],
						GuildGameInfo.parse(dataJsonObject));
				data.putParcelable("page", PageInfo.parse(response.getPage()));
			}
		}

		// Replies without success and data throw CodedException with the server message and code.
		if (null != response && !response.isSuccessWithData()) {
			throw new CodedException(response.getMsg(), response.getCode());
		}

		return data;
	}
}
