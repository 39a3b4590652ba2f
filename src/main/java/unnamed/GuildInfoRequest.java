/*
 * Request operation that posts a guild id to the guild API and turns the reply into a Bundle
 * holding a parsed GuildInfo. execute builds the JSON body and sends it over a cacheable,
 * login-requiring task; parseResponse converts the server reply or throws a CodedException with
 * the server's message and code.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

import org.json.JSONObject;

/**
 * 根据帮会ID 获取帮会详细信息
 * 
 */
public class GuildInfoRequest extends BaseRequestOperation {
	@Override
	public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
		String url = ApiUtils.buildUrl(2, request.getRequestPath());
		
		// 初始化请求
		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setCacheable(true);
		task.setLoginRequired(true);// 设置登录状态

		ClientRequestJson js = ApiUtils.getClientInfo(context);
		// If building the data object fails, the error is only logged and the body goes out
		// without the guildId data.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("guildId", request.getLong("guildId"));
			js.setData(jsonObject);
		} catch (Exception e) {
			Logger.logException(e);
		}

		task.setBody(js.toString());
		HttpClient2.HttpResult result = task.execute();

		return handleResponse(request, result.body);
	}

	/**
	 * 处理返回结果
	 * 
	 * @param baseResponse
	 *            服务器返回结果
	 */
	@Override
	protected Bundle parseResponse(ServerResponse baseResponse)
			throws CodedException {

		Bundle result = new Bundle();
		// On success with a null data object the returned Bundle has no guildInfo entry, so
		// readers must allow for null.
		if (baseResponse.isSuccessWithData()) {
			JSONObject jsonObject = (JSONObject) baseResponse.getData();
			if (jsonObject != null)
				result.putParcelable("guildInfo", GuildInfo.parse(jsonObject));
		}

		if (!baseResponse.isSuccessWithData()) {
			throw new CodedException(baseResponse.getMsg(),
					baseResponse.getCode());
		}

		return result;
	}
}
