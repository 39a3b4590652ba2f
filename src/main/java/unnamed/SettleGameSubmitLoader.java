/*
 * Submits the chosen game ids for a guild. The request's "gameIds" string is parsed into a
 * JSONArray and sent with the guildId inside the client info data. On success, the result Bundle
 * holds only code and msg; on failure, CodedException is thrown.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交入驻游戏列表
 */
public class SettleGameSubmitLoader extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException,
            WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());

        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setEncrypt(true);
        requestTask.setCompress(true);

        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        try {
            data.put("guildId", request.getLong("guildId"));
            // The string must be JSON array text such as "[12,34]"; malformed text throws here,
            // the error is logged, and the data is sent without being set.
            data.put("gameIds", new JSONArray(request.getString("gameIds")));
            clientInfo.setData(data);
        } catch (Exception e) {
            Logger.error(e);
        }

        requestTask.setBody(clientInfo.toString());
        HttpClient2.HttpResult response = requestTask.execute();

        return handleResponse(request, response.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle result = new Bundle();
        if (response.isSuccessWithData()) {
            result.putLong("code", response.getCode());
            result.putString("msg", response.getMsg());
        }
        // Every unsuccessful response is turned into a CodedException.
        if (!response.isSuccessWithData()) {
            throw new CodedException(response.getMsg(), response.getCode());
        }
        return result;
    }
}
