/*
 * Sends a guild password change and returns the server's code and message. execute wraps the new
 * password, the guild id and, when present, the original password in the client-info envelope. It
 * then posts the envelope and passes the body to handleResponse. parseResponse turns a successful
 * ServerResponse into a Bundle keyed "code" and "msg".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class ModifyPasswordRequest extends BaseRequestOperation {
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
            final String oriPassword = request.getString("oriPassword");
			// When StringUtils.isEmpty reports the original password as empty, the key is left
			// out, and the payload carries only newPassword and guildId.
			if (!StringUtils.isEmpty(oriPassword)) {
                jsonObject.put("oriPassword", oriPassword);
            }
            jsonObject.put("newPassword", request.getString("newPassword"));
            jsonObject.put("guildId", request.getLong("guildId"));

            ucRequest.setData(jsonObject);
        } catch (Exception e) {
            // A failure while building the payload is only logged; setData is skipped and the
            // request is still sent.
            Logger.logError(e);
        }

        service.setBody(ucRequest.toString());
        HttpClient2.HttpResult httpResult = service.execute();
        Logger.logDebug(httpResult.body);

        return handleResponse(request, httpResult.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        // A response that is not a success becomes a CodedException carrying the server's message
        // and code, so the returned bundle only ever describes successful responses.
        if (!response.isSuccess())
            throw new CodedException(response.getMsg(), response.getCode());

        int code = response.getCode();
        String msg = response.getMsg();
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("msg", msg);

        return bundle;
    }

}
