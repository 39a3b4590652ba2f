package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

/**
 * 请求公会管理需要显示的数值
 */
public class GuildDateCountTask extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String path = ApiUtils.buildUrl(2, request.getRequestPath());

        CachedRequestTask task = new CachedRequestTask(context, path, request);
        task.setCacheEnabled(true);
        task.setCompressEnabled(true);

        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        // If reading the longs or building the object throws, the error is only logged and the
        // request still goes out without this data.
        try {
            JSONObject data = new JSONObject();
            data.put("guildId", request.getLong("guildId"));
            data.put("dateTime", request.getLong("dateTime"));
            clientRequestJson.setData(data);
        } catch (Exception e) {
            Logger.error(e);
        }
        Logger.debug(clientRequestJson.toString());
        task.setBody(clientRequestJson.toString());
        HttpClient2.HttpResult httpResult = task.execute();
        Logger.debug(httpResult.body);
        return this.handleResponse(request, httpResult.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse serverResponse) throws CodedException {

        Bundle data = new Bundle();
        if (serverResponse.isSuccessWithData()) {
            JSONObject json = (JSONObject) serverResponse.getData();
            // optInt yields 0 for any counter the server omits, e.g. a reply lacking
            // giftApplyCount stores giftApplyCount = 0.
            data.putInt("joinGuildApplyCount", json.optInt("joinGuildApplyCount"));
            data.putInt("giftApplyCount", json.optInt("giftApplyCount"));
            data.putInt("todoCount", json.optInt("todoCount"));
        }

        // On failure the Bundle is dropped, and the server's msg and code travel in the exception
        // instead.
        if (!serverResponse.isSuccessWithData()) {
            throw new CodedException(serverResponse.getMsg(), serverResponse.getCode());
        }
        return data;
    }
}
