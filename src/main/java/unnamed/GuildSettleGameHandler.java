/*
 * Request operation that posts the guild id, game id and isCost flag, and returns a bundle holding
 * the server code and message. execute sends the request through a task with caching and retry
 * enabled, then passes the response body to the inherited handleResponse.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

/**
 * <p>
 * 设置战队账务结算游戏
 * </p>
 *
 */
public class GuildSettleGameHandler extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String requestPath = request.getRequestPath();

        // 服务器路径
        String url = (ApiUtils.buildUrl(2, requestPath));

        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setCacheEnabled(true);
        task.setRetryEnabled(true);

        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);

        JSONObject jsonObject = new JSONObject();
        try {
            // Any exception while reading the request values or building the JSON is only logged,
            // and the request is still sent.
            jsonObject.put("guildId", request.getLong("guildId"));
            jsonObject.put("gameId", request.getLong("gameId"));
            jsonObject.put("isCost", request.getInt("isCost"));
            clientInfo.setData(jsonObject);
        } catch (Exception e) {
            Logger.logError(e);
        }

        task.setPostBody(clientInfo.toString());
        HttpClient2.HttpResult response = task.execute();

        return handleResponse(request, response.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle bundle = new Bundle();
        if (response.isSuccessWithData()) {
            bundle.putLong("code", response.getCode());
            bundle.putString("msg", response.getMsg());
        }

        // Any reply that is not a success with data throws with the server's message and code, so
        // callers get a bundle only on success.
        if (!response.isSuccessWithData()) {
            throw new CodedException(response.getMsg(), response.getCode());
        }

        return bundle;
    }
}
