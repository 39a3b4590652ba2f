/*
 * Sends an approval decision for a guild's gift entries and reports only success or failure. The
 * ids extra is sent as one string, not a JSON array, together with integer result and isBlack
 * values. parseResponse returns an empty bundle on success and otherwise throws CodedException
 * with the server's message and code.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftApproveOperateTask extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String requestPath = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask cachedRequestTask = new CachedRequestTask(context, requestPath, request);
        cachedRequestTask.setCacheEnabled(true);
        cachedRequestTask.setCompressed(true);

        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        JSONObject json = new JSONObject();
        // A JSONException stops filling at the failing key. setData is then skipped, and the body
        // carries only client info.
        try {
            json.put("guildId", request.getLong("guildId"));
            json.put("ids", request.getString("ids"));
            json.put("result", request.getInt("result"));
            json.put("isBlack", request.getInt("isBlack"));
            clientInfo.setData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cachedRequestTask.setBody(clientInfo.toString());

        String response = cachedRequestTask.execute().body;
        return handleResponse(request, response);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle bundle = new Bundle();
        if (!response.isSuccessWithData()) {
            throw new CodedException(response.getMsg(), response.getCode());
        }
        return bundle;
    }
}
