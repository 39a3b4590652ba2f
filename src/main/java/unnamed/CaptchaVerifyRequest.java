/*
 * Submits a captchaKey and the entered captcha for checking. It returns a Bundle that is empty on
 * success and may carry a new key on a rejected captcha. execute builds the body from the client
 * info and the two strings, runs a CachedRequestTask and passes the reply body to handleResponse.
 * parseResponse sorts the reply into success, the one tolerated failure code, or an exception.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaVerifyRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setUseCache(true);
        requestTask.setForceRefresh(true);
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject toData = new JSONObject();
            toData.put("captchaKey", request.getString("captchaKey"));
            toData.put("captcha", request.getString("captcha"));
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
        // Only code 5003503 is absorbed. A failed reply with that code and data
        // {"captchaKey":"k2"} yields a Bundle holding captchaKey "k2", while any other failing
        // code throws CodedException.
        if (!response.isSuccessWithData()) {
            //验证码验证错误
            if (response.getCode() == 5003503) {
                JSONObject payload = (JSONObject) response.getData();
                if (payload != null) {
                    //重新发放的验证码密钥
                    bundle.putString("captchaKey", payload.optString("captchaKey"));
                }
            } else {
                throw new CodedException(response.getMsg(), response.getCode());
            }
        }
        // A successful reply never reads the payload, so the Bundle is empty. A 5003503 reply
        // without data is also empty, which means an empty result alone does not prove success.
        return bundle;
    }
}
