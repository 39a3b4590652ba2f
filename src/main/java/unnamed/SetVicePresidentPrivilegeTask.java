/*
 * Sends a vice-president privilege setting for one member of a guild. execute posts guildId, ucid,
 * isVicePresident and privilegeIdList in a cached, compressed request. parseResponse returns an
 * empty Bundle on success or throws CodedException carrying the server's message and code.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

/**
 * 副会长设置权限
 */
public class SetVicePresidentPrivilegeTask extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {

        String path = ApiUtils.buildUrl(2, request.getRequestPath());

        CachedRequestTask task = new CachedRequestTask(context, path, request);
        task.setCacheEnabled(true);
        task.setCompressEnabled(true);

        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject data = new JSONObject();
            data.put("guildId", request.getLong("guildId"));
            data.put("ucid", request.getLong("ucid"));
            data.put("isVicePresident", request.getInt("isVicePresident"));
            // privilegeIdList arrives in the Request as a string and is passed through
            // JsonUtils2.toJsonArray before it is put into the body.
            data.put("privilegeIdList", JsonUtils2.toJsonArray(request.getString("privilegeIdList")));
            clientRequestJson.setData(data);
        } catch (Exception e) {
            // A failure while building the data is only logged, and the request is still sent
            // without it.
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
        if (!serverResponse.isSuccessWithData()) {
            throw new CodedException(serverResponse.getMsg(), serverResponse.getCode());
        }
        return data;
    }
}
