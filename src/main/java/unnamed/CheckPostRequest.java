/*
 * Sends a forum posting check as a JSON client request, with cache reads and writes on. The
 * request carries the forum id, game id, type and, optionally, the thread id. A successful reply
 * becomes a CheckPostResult stored under "result". execute builds the body, runs the task and
 * passes the body to the inherited handleResponse. parseResponse throws a CodedException with the
 * server's message and code when the reply lacks success data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.biz.forum.CheckPostResult;
import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPostRequest extends BaseRequestOperation {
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
            requestDataJson.put("fid", request.getInt("fid"));
            requestDataJson.put("gameId", request.getInt("gameId"));
            requestDataJson.put("type", request.getInt("type"));
            // tid is sent only when it is positive, so a value of 0 leaves the field out of the
            // body.
            if (request.getInt("tid") > 0) {
                requestDataJson.put("tid", request.getInt("tid"));
            }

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
                JSONObject resultObject = new JSONObject(response.getData().toString());
                CheckPostResult result = new CheckPostResult();
                // Missing fields fall back to defaults: an empty string for captchaKey, 0 for the
                // ints, and NaN cast to float for attachSizeRemain, which is optDouble's default.
                result.captchaKey = resultObject.optString("captchaKey", "");
                result.allowNewthread = resultObject.optInt("allowNewthread");
                result.allowReply = resultObject.optInt("allowReply");
                result.secodeType = resultObject.optInt("secodeType");
                result.allowAttach = resultObject.optString("allowAttach");
                result.attachSizeRemain = (float) resultObject.optDouble("attachSizeRemain");
                result.attachCountRemain = resultObject.optInt("attachCountRemain");
                result.allowUpload = resultObject.optString("allowUpload");

                resultData.putParcelable("result", result);
            } catch (Exception e) {
                e.printStackTrace();
                throw new WrappedException();
            }
        } else {
            throw new CodedException(response.getMsg(), response.getCode());
        }
        return resultData;
    }
}
