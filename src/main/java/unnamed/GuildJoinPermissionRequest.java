/*
 * Request operation that posts a guild id and its join permission setting to the guild API over a
 * cacheable, login-requiring task. Success yields an empty Bundle; any other reply is thrown as a
 * CodedException with the server's message and code.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

/**
 * 设置帮会的加入权限
 * 
 */
public class GuildJoinPermissionRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());

        // 初始化请求
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setCacheable(true);
        task.setLoginRequired(true);// 设置登录状态

        ClientRequestJson js = ApiUtils.getClientInfo(context);
        try {
            long guildId = request.getLong("guildId");
            // The permission is read as an int from the request and widened to long before being
            // put into the JSON.
            long permission = request.getInt("joinPermission");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("guildId", guildId);
            jsonObject.put("joinPermission", permission);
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
