/*
 * Request operation that posts a guild id and reads back three contribution figures plus the
 * server code and message. execute sends the body through a task with caching and retry enabled,
 * then passes the response body to the inherited handleResponse.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

/**
 * <p>
 * 获取战队贡献值和结算游戏数量
 * </p>
 *
 */
public class GuildContributionHandler extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException,WrappedException {
        String requestPath = request.getRequestPath();

        // 服务器路径
        String url = (ApiUtils.buildUrl(2, requestPath));

        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setCacheEnabled(true);
        task.setRetryEnabled(true);

        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);

        JSONObject jsonObject = new JSONObject();
        try {
            // Any exception here is only logged and the body is still sent. The data part is set
            // only if both the put and setData succeed.
            jsonObject.put("guildId", request.getLong("guildId"));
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
        Bundle resultBundle = new Bundle();

        if (response.isSuccessWithData()) {

            JSONObject data = (JSONObject) response.getData();
            // With null data the bundle stays empty, without even the code and message.
            if (data != null) {

                // canCancel defaults to 0 when absent, and the other two counts also fall back to
                // optInt's default of 0.
                resultBundle.putInt("canCancel", data.optInt("canCancel", 0));
                resultBundle.putInt("consumeContributionCount", data.optInt("consumeContributionCount"));

                resultBundle.putInt("remainContributionCount", data.optInt("remainContributionCount"));

                resultBundle.putLong("code", response.getCode());
                resultBundle.putString("msg", response.getMsg());
            }
        }

        if (!response.isSuccessWithData()) {
            // Any reply that is not a success with data throws, carrying the server's message and
            // code.
            throw new CodedException(response.getMsg(), response.getCode());
        }

        return resultBundle;
    }
}
