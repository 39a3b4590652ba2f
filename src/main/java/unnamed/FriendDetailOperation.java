/*
 * Fetches details for the user given by the request's ucid by posting client info with that id as
 * data. Unlike the sibling operations it logs nothing, and it accepts only a successful response
 * that carries data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class FriendDetailOperation extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        CachedRequestTask cachedRequestTask = new CachedRequestTask(context, ApiUtils.buildUrl(3, request.getRequestPath()), request);
        cachedRequestTask.setCacheEnabled(true);
        cachedRequestTask.setRetryEnabled(true);
        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);

        // Any exception while building the data is swallowed silently, leaving the body without
        // data.
        try {
            JSONObject data = new JSONObject();
            data.put("ucid", request.getLong("ucid"));
            clientInfo.setData(data);
        } catch (Exception e) {
        }

        cachedRequestTask.setBody(clientInfo.toString());
        HttpClient2.HttpResult result = cachedRequestTask.execute();
        return this.handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse serverResponse) throws CodedException {
        Bundle bundle = new Bundle();
        // Both checks test the same condition, so code and msg are put only when the method
        // returns; otherwise it throws with the server's message and code.
        if(serverResponse.isSuccessWithData()) {
            bundle.putLong("code", serverResponse.getCode());
            bundle.putString("msg", serverResponse.getMsg());
        }

        if(!serverResponse.isSuccessWithData()) {
            throw new CodedException(serverResponse.getMsg(), serverResponse.getCode());
        } else {
            return bundle;
        }
    }
}
