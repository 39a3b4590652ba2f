/*
 * Sends a forum id and category id and reports whether the reply's "result" equals 1. The forum,
 * category and post ids are echoed back in the result Bundle. The ids are kept in instance fields
 * that execute sets and parseResponse reads, so parseResponse depends on execute having run first
 * on the same instance.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest extends BaseRequestOperation {

    /**
     * These fields carry the ids from execute to parseResponse and are not reset between calls.
     */
    private int categoryId;
    private int forumId;
    private int postId;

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
            forumId = request.getInt("fid");
            // pid is kept only for the result Bundle; it is not sent in the body.
            postId = request.getInt("pid");
            categoryId = request.getInt("cid");
            requestDataJson.put("fid", forumId);
            requestDataJson.put("cid", categoryId);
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
                JSONObject result = new JSONObject(response.getData().toString());
                //result 为1才算成功
                resultData.putBoolean("result", result.optInt("result") == 1);
                // The ids come from the fields set in execute, not from the reply; a missing
                // result or any value other than 1, for example 2, gives false.
                resultData.putInt("cid", categoryId);
                resultData.putInt("fid", forumId);
                resultData.putInt("pid", postId);
            } catch (Exception e) {
                // Any parse failure becomes a WrappedException with no message.
                throw new WrappedException();
            }
        } else {
            //服务器返回失败，手动抛出异常
            throw new CodedException(response.getMsg(), response.getCode());
        }
        return resultData;
    }
}
