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
public class GameSearchRequest extends BaseGuildRequest {
	public GameSearchRequest() {
	}

	@Override
	public Bundle execute(Context context, Request request)
			throws RequestException, NetworkException {
		String url = RequestFactory2.buildUrl(2,
				request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setCacheEnabled(true);
		task.setGzipEnabled(true);

		GuildRequestBody body = RequestFactory2.getClientInfo(context);
		// An exception from any put skips both setData and setPage, and the body then carries
		// client info only.
		JSONObject data = new JSONObject();
		try {
			data.put("guildId", request.getLong("guildId"));
			data.put("groupId", request.getLong("groupId"));
			data.put("kwds", request.getString("kwds"));

			body.setData(data);
			// Paging takes the request's page and size ints, with an empty string as the third
			// argument.
			body.setPage(request.getInt("page"), request.getInt("size"), "");
		} catch (Exception e) {
			Logger.warn(e);
		}

		task.setBody(body.toString());
		HttpHelper.HttpResponse httpResponse = task.execute();
		return handleResponse(request, httpResponse.content);
	}

	@Override
	protected Bundle parseResponse(ApiResponse response)
			throws RequestException {
		Bundle data = new Bundle();
		// A null response is not treated as an error: it yields an empty bundle and nothing is
		// thrown.
		if (null != response && response.isSuccessWithData()) {
			JSONObject dataJsonObject = (JSONObject) response.getData();

			data.putLong("code", response.getCode());
			data.putString("msg", response.getMsg());
			if (null != dataJsonObject) {
				// Results go under "searchGameList" and are parsed the same way as
				// GuildGameListRequest's gameList.
				String[] arrayList = new String[] { "searchGameList" };
				data.putParcelableArrayList(arrayList[0],
						GuildGameInfo.parse(dataJsonObject));
				data.putParcelable("page", PageInfo.parse(response.getPage()));
			}
		}

		if (null != response && !response.isSuccessWithData()) {
			throw new RequestException(response.getMsg(), response.getCode());
		}

		return data;
	}
}
