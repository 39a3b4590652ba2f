/*
 * Submits a mobile number and code and reports whether the server returned a ucid. execute posts
 * mobile and code from the request. parseResponse throws CodedException on failure and otherwise
 * sets hasVerified, adding ucid and userName only when the ucid is nonzero.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

/**
 *获取ucid
 */
public class MobileVerifyTask extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String path = ApiUtils.buildUrl(1, request.getRequestPath(), 1);

        CachedRequestTask task = new CachedRequestTask(context, path, request);
        task.setCacheEnabled(true);
        task.setCompressEnabled(true);

        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject data = new JSONObject();
            data.put("mobile", request.getString("mobile"));
            data.put("code", request.getString("code"));
            clientRequestJson.setData(data);
        } catch (Exception e) {
            Logger.error(e);
        }
        // Unlike the sibling tasks, the request body is not logged before sending; only the reply
        // is.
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
        JSONObject json = (JSONObject) serverResponse.getData();
        // hasVerified depends only on the ucid key being present: {"ucid":0} gives hasVerified
        // true with no ucid or userName, {"ucid":17,"userName":"a"} gives all three, and data
        // without ucid gives false.
        if (json != null && json.has("ucid")) {
            int ucid = json.optInt("ucid");
            String userName = json.optString("userName");
            if (ucid != 0) {
                data.putInt("ucid", ucid);
                data.putString("userName", userName);
            }
            data.putBoolean("hasVerified", true);
        } else {
            data.putBoolean("hasVerified", false);
        }

        return data;
    }
}
