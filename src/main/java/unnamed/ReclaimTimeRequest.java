/*
 * Sends a sceneId and an applyCount and returns the reclaimTime string from the reply. execute
 * layers the fields onto the client info, runs a CachedRequestTask and passes the reply body to
 * handleResponse. parseResponse throws CodedException when the reply is not success-with-data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回收时间
 */
public class ReclaimTimeRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setUseCache(true);
        requestTask.setForceRefresh(true);
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject toData = new JSONObject();
            // If either put throws JSONException, the error is logged, setData is skipped and the
            // request goes out with the client info only.
            toData.put("sceneId", request.getString("sceneId"));
            //使用申请次数
            toData.put("applyCount", request.getInt("applyCount"));
            requestJson.setData(toData);
        } catch (JSONException e) {
            Logger.logError(e);
        }
        requestTask.setPostBody(requestJson.toString());
        HttpClient2.HttpResult serverResponse = requestTask.execute();

        return handleResponse(request, serverResponse.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle bundle = new Bundle();
        if (!response.isSuccessWithData()) {
            throw new CodedException(response.getMsg(), response.getCode());
        }

        JSONObject payload = (JSONObject) response.getData();
        if (payload != null) {
            //返回用户自己的回收时间
            bundle.putString("reclaimTime", payload.optString("reclaimTime"));
        }
        return bundle;
    }
}
