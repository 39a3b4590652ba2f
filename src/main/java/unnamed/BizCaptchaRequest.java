/*
 * Asks the server, for a given bizType and bizParams, whether a captcha is needed and which key
 * goes with it. execute builds the body from the client info and these two fields, runs a
 * CachedRequestTask and passes the reply body to handleResponse. parseResponse throws
 * CodedException when the reply is not success-with-data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BizCaptchaRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setUseCache(true);
        requestTask.setForceRefresh(true);
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject toData = new JSONObject();
            // bizType is sent as a number and bizParams as a string, each as read from the
            // request. A JSONException here is only logged, and the request is sent without data.
            toData.put("bizType", request.getInt("bizType"));
            toData.put("bizParams", request.getString("bizParams"));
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
            //是否需要验证码
            bundle.putBoolean("isNeedCaptcha", payload.optBoolean("isNeedCaptcha"));
            //验证码密钥
            bundle.putString("captchaKey", payload.optString("captchaKey"));
        }
        return bundle;
    }
}
