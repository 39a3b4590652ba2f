/*
 * Fetches a guild's army group list, posting guild id and type in a client-info body through a
 * cached, gzip-enabled CachedRequestTask. The request body and raw reply are logged at debug
 * level, and the reply goes to handleResponse. parseResponse turns the data's list array into
 * GuildGroupInfo objects under groupInfoList, together with a page object.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.armygroup.model.GuildGroupInfo;

import org.json.JSONObject;

/**
 * 获取军团群组列表
 *
 */
public class GuildGroupListRequest extends BaseRequestOperation {

	public GuildGroupListRequest() {
	}

	@Override
	public Bundle execute(Context context, Request request) throws CodedException,
			WrappedException {
		String url = ApiUtils.buildUrl(2,
				request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setCacheEnabled(true);
		task.setGzipEnabled(true);

		ClientRequestJson body = ApiUtils.getClientInfo(context);
		try {
			JSONObject data = new JSONObject();
			data.put("guildId", request.getLong("guildId"));
			data.put("type", request.getInt("type"));
			body.setData(data);
		} catch (Exception e) {
			// Failures while building the data are logged, and the body is sent without data if
			// setData was not reached.
			Logger.error(e);
		}

		Logger.debug(body.toString(), new Object[0]);
		task.setBody(body.toString());
		HttpClient2.HttpResult response = task.execute();
		Logger.debug(response.body, new Object[0]);
		return handleResponse(request, response.body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response) throws CodedException {
		Bundle data = new Bundle();
		if (response.isSuccessWithData()) {
			data.putParcelableArrayList("groupInfoList",
					GuildGroupInfo.parseList(JsonUtils2.getJsonArray(
							(JSONObject) response.getData(), "list")));
			data.putParcelable("page", PageInfo.parse(response.getPage()));
		}
		// Any reply without success and data throws CodedException with the server message and
		// code.
		if (!response.isSuccessWithData()) {
			throw new CodedException(response.getMsg(), response.getCode());
		}

		return data;
	}
}
