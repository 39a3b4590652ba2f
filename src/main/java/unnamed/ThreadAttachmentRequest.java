/*
 * Sends a forum id, thread id and attachment id in the client request envelope, and reports under
 * "result" whether the reply's data holds a result of 1. A failed server status raises a
 * CodedException with the server's message and code. Data that cannot be read as a JSON object
 * raises a WrappedException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreadAttachmentRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {

        //1.build url
        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setWriteCache(true);
        task.setReadCache(true);

        //2.build request body
        JSONObject requestDataJson = new JSONObject();
        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        try {
            // If a JSON error occurs here, it is only logged and the body goes out without data.
            requestDataJson.put("fid", request.getInt("fid"));
            requestDataJson.put("tid", request.getInt("tid"));
            requestDataJson.put("aid", request.getInt("aid"));
            clientRequestJson.setData(requestDataJson);
        } catch (JSONException e) {
            Logger.error(e);
        }
        task.setBody(clientRequestJson.toString());

        //3.do http request
        HttpClient2.HttpResult result = task.execute();

        //4.parse response data
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException, WrappedException {
        Bundle resultData = new Bundle();

        if (response.isSuccessWithData()) {

            try {
                // optInt falls back to 0, so a missing result counts as failure, as does any value
                // other than 1, for example 2.
                resultData.putBoolean("result", (new JSONObject(response.getData().toString()).optInt("result", 0)) == 1);
            } catch (Exception e) {
                throw new WrappedException();
            }

        } else {
            throw new CodedException(response.getMsg(), response.getCode());
        }
        return resultData;
    }
}
