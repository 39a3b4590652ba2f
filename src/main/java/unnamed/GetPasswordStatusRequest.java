/*
 * Asks the server whether the guild named by the request's guildId has a password set. It posts
 * that id inside the client-info envelope and returns a Bundle holding one int, hasSetPassword.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class GetPasswordStatusRequest extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request)
            throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask service = new CachedRequestTask(context, url, request);
        service.setReadCache(true);
        service.setWriteCache(true);
        ClientRequestJson ucRequest = ApiUtils.getClientInfo(context);

        try {
            JSONObject jsonObject = new JSONObject();
			jsonObject.put("guildId", request.getLong("guildId"));
            ucRequest.setData(jsonObject);
        } catch (Exception e) {
            Logger.logError(e);
        }
        Logger.logDebug(ucRequest.toString());

        service.setBody(ucRequest.toString());
        HttpClient2.HttpResult httpResult = service.execute();
        Logger.logDebug(httpResult.body);

        return handleResponse(request, httpResult.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) {
        Bundle data = new Bundle();

        // The cast requires the response data to be a JSON object; any other type throws
        // ClassCastException here.
        JSONObject object = (JSONObject) response.getData();

        data.putInt("hasSetPassword", JsonUtils2.getInt(object, "hasSetPassword", -1));

        return data;
    }
}
