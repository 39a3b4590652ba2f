/*
 * Request operation that posts a guild id and returns a bundle with the server code and message,
 * the parsed game list and the page info. The request is sent through a cached task with retry
 * enabled, and the body goes to the inherited handleResponse.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.settlegame.model.GuildGameInfo;

import org.json.JSONObject;

/**
 * <p>
 * 获取具备结算权限的游戏
 * </p>
 *
 */
public class GuildGameListHandler extends BaseRequestOperation {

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
            // Any exception here is only logged, and the request is still sent.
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
            // The code and message are stored before the data check, so a success with null data
            // still returns them but has no gameList or page entries.
            resultBundle.putLong("code", response.getCode());
            resultBundle.putString("msg", response.getMsg());

            if (data != null) {
                // The list is stored as a parcelable array list, so readers must use
                // getParcelableArrayList with the gameList key.
                resultBundle.putParcelableArrayList("gameList", GuildGameInfo.parse(data));
                resultBundle.putParcelable("page", PageInfo.parse(response.getPage()));
            }
        }

        if (!response.isSuccessWithData()) {
            // Any reply that is not a success with data throws with the server's message and code.
            throw new CodedException(response.getMsg(), response.getCode());
        }

        return resultBundle;
    }
}
