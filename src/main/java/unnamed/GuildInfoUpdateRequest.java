/*
 * Request operation that posts a GuildInfo, taken from the request's guildInfo parcelable and
 * serialized with toJsonObject, to the guild API over a cacheable, login-requiring task. A
 * successful reply yields an empty Bundle; any other reply becomes a CodedException with the
 * server's message and code.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

import org.json.JSONObject;

/**
 * 更新帮会信息
 * 
 */
public class GuildInfoUpdateRequest extends BaseRequestOperation {

	@Override
	public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
		String url = ApiUtils.buildUrl(2, request.getRequestPath());
		
		// 初始化请求
		CachedRequestTask task = new CachedRequestTask(context, url, request);
		task.setCacheable(true);
		task.setLoginRequired(true);// 设置登录状态

		ClientRequestJson js = ApiUtils.getClientInfo(context);
		// A missing or failing guildInfo is caught and logged here, and the request is still sent
		// without data.
		try {
            GuildInfo guildInfo = (GuildInfo) request.getParcelable("guildInfo");
            JSONObject jsonObject = guildInfo.toJsonObject();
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
		if (!baseResponse.isSuccessWithData()) {
			throw new CodedException(baseResponse.getMsg(),
					baseResponse.getCode());
		}

		return result;
	}
}
