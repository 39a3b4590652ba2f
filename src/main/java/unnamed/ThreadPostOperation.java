/*
 * Sends a post id and a thread id, and returns the server's result flag together with both ids.
 * execute stores the ids in fields before sending, and parseResponse reads them back from there,
 * not from the reply.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreadPostOperation extends BaseRequestOperation {

    /**
     * Written by execute and read by parseResponse, so the ids carry across the request. An
     * instance running two requests at once would mix their ids.
     */
    private int postId, threadId;

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setGzipEnabled(true);
        task.setEncryptEnabled(true);

        final JSONObject reqData =  new JSONObject();
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            // Stored before the body is built, so parseResponse can put them in the bundle once
            // the reply arrives.
            postId = request.getInt("pid");
            threadId = request.getInt("tid");
            reqData.put("pid", request.getInt("pid"));
            reqData.put("tid", request.getInt("tid"));
            requestJson.setData(reqData);
        } catch (JSONException e) {
            Logger.error(e);
        }
        task.setBody(requestJson.toString());

        return handleResponse(request, task.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException, WrappedException {
        Bundle bundle = new Bundle();
        if (!response.isSuccessWithData()) {
            throw new CodedException(response.getMsg(), response.getCode());
        }
        try {
            JSONObject data = new JSONObject(response.getData().toString());
            // The flag is true only when "result" is exactly 1. A missing result defaults to 0 and
            // gives false.
            bundle.putBoolean("result", data.optInt("result", 0) == 1);
            // These ids come from the fields set in execute, not from the reply.
            bundle.putInt("pid", postId);
            bundle.putInt("tid", threadId);
        } catch (Exception e) {
            throw new WrappedException();
        }
        return bundle;
    }
}
