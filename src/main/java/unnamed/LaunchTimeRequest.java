/*
 * Sends the request's launchTime long as the data of the client info, with cache read and write
 * on, and logs the URL, body and response. parseResponse throws WrappedException on non-success,
 * otherwise it returns null.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class LaunchTimeRequest extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(request.getRequestPath());
        Logger.logDebug(url);

        CachedRequestTask httpTask = new CachedRequestTask(context, url, request);
        httpTask.setCacheRead(true);
        httpTask.setCacheWrite(true);

        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);

        try {
            JSONObject emptyData = new JSONObject();
            emptyData.put("launchTime", request.getLong("launchTime"));
            clientInfo.setData(emptyData);
        } catch (Exception e) {
            // A failure while building data is logged, and the request is still sent.
            Logger.logException(e);
        }
        Logger.logDebug(clientInfo.toString());
        httpTask.setBody(clientInfo.toString());

        HttpClient2.HttpResult response = httpTask.execute();
        Logger.logDebug(response.body);

        return handleResponse(request, response.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse serverResponse) throws WrappedException {
        // Default result
        Bundle resultData = null;

        // Interpret server responses
        if (!serverResponse.isSuccess()) {
            throw new WrappedException();
        }

        // Return
        return resultData;
    }
}
