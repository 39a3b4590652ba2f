/*
 * Sets a guild's password. The guild id and the password, passed through
 * JsonUtils2.encodePassword, are sent in a compressed, encrypted request. parseResponse throws a
 * CodedException for a failed reply. Otherwise it returns the server's message under "message".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SetGuildPasswordOperation extends BaseRequestOperation {
    public SetGuildPasswordOperation() {
    }

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        final String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setUseCompression(true);
        requestTask.setUseEncryption(true);
        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject data = new JSONObject();
            data.put("guildId", request.getLong("guildId"));
            // The body carries the result of encodePassword rather than the string taken from the
            // Request.
            data.put("password", JsonUtils2.encodePassword(request.getString("password")));
            clientRequestJson.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTask.setBody(clientRequestJson.toString());
        // Returns once the result is ready, and its body goes straight to handleResponse without
        // being logged.
        final HttpClient2.HttpResult result = requestTask.execute();
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle bundle = new Bundle();
        // Failure is checked first, so "message" is filled only for a successful reply.
        if (!response.isSuccess()) {
            throw new CodedException(response.getMsg(), response.getCode());
        }
        try {
            bundle.putString("message", response.getMsg());
        } catch (Exception e) {
            Logger.error(e);
        }
        return bundle;
    }
}
