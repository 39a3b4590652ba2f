/*
 * Sends toUcid as the data of the client info, with a URL built from both the context and the
 * request path. parseResponse puts the server's msg and code into the bundle as "msg" and "type",
 * but returns it only for the three accepted codes; any other code throws WrappedException with
 * the code in its message.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageRequest extends BaseRequestOperation{
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(context, request.getRequestPath());
        CachedRequestTask httpTask = new CachedRequestTask(context, url, request);
        httpTask.setCacheRead(true);
        httpTask.setCacheWrite(true);
        ClientRequestJson clientData = ApiUtils.getClientInfo(context);

        try {
            JSONObject jb = new JSONObject();
            jb.put("toUcid", request.getString("toUcid"));
            clientData.setData(jb);
        } catch (JSONException e) {
            Logger.logException(e);
        }

        httpTask.setBody(clientData.toString());
        HttpClient2.HttpResult response = httpTask.execute();

        return handleResponse(request, response.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse serverResponse) throws WrappedException {
        Bundle resultData = new Bundle();
        String logmsg = serverResponse.getMsg();
        final int rescode = serverResponse.getCode();

        resultData.putString("msg", logmsg);
        resultData.putInt("type", rescode);

        // The empty branch accepts these three codes as results.
        if (rescode == 2000000 || rescode == 5000415 || rescode == 5000416) {

        } else {
            throw new WrappedException("result code:" + serverResponse.getCode());
        }
        return resultData;
    }
}
