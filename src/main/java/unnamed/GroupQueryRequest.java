/*
 * Sends a signed, encrypted request with an empty data object and returns only the reply's code
 * and message; any payload in the reply is ignored.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class GroupQueryRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String path = request.getRequestPath();

        String url = ApiUtils.buildUrl(3, path);

        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setSigned(true);
        task.setEncrypted(true);
        ClientRequestJson jsonObj = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        try {
            jsonObj.setData(data);
        } catch (Exception e) {
            Logger.error(e);
        }
        task.setBody(jsonObj.toString());
        return handleResponse(request, task.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) {
        Bundle data = new Bundle();

        data.putLong("code", response.getCode());
        data.putString("msg", response.getMsg());
        return data;
    }
}
