/*
 * Posts the client info JSON, with no data object, to the request's path on the service chosen by
 * buildUrl(3, ...), with caching and retry enabled. The response body is handed to handleResponse.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

public class FriendCheckCanApplyOperation extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        CachedRequestTask cachedRequestTask = new CachedRequestTask(context, ApiUtils.buildUrl(3, request.getRequestPath()), request);
        cachedRequestTask.setCacheEnabled(true);
        cachedRequestTask.setRetryEnabled(true);
        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        cachedRequestTask.setBody(clientInfo.toString());
        Logger.info("FriendCheckCanApplyOperation request: %s", clientInfo.toString());

        HttpClient2.HttpResult result = cachedRequestTask.execute();
        Logger.info("FriendCheckCanApplyOperation get result %s", result.body);
        return this.handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse serverResponse) throws CodedException {
        Bundle bundle = new Bundle();
        if(!serverResponse.isSuccess()) {
            throw new CodedException(serverResponse.getMsg(), serverResponse.getCode());
        } else {
            return bundle;
        }
    }
}
