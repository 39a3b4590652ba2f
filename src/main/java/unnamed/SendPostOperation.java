/*
 * Posts a message to a thread, addressed by game id or forum id, with optional attachment ids and
 * captcha fields, plus page and size. Failures do not throw here. parseResponse returns errorCode
 * and errorMessage, together with any captchaKey the reply carries. On success it returns the
 * parsed Post parcel and captchaKey.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.forum.Post;

import org.json.JSONObject;

public class SendPostOperation extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setGzipEnabled(true);
        task.setEncryptEnabled(true);

        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject reqData =  new JSONObject();

            int gameId = request.getInt("gameId");
            // A non-zero gameId is sent in place of fid, and fid is sent only when gameId is 0.
            // For example, gameId 5 gives {"gameId":5,"tid":...} with no fid.
            if(gameId!=0)
                reqData.put("gameId",gameId);
            else
                reqData.put("fid", request.getInt("fid"));
            reqData.put("tid", request.getInt("tid"));
            String message = request.getString("message");
            String aids = request.getString("aids");
            reqData.put("message",message);
            // aids, captchaKey and captcha are added only when non-empty; TextUtils.isEmpty treats
            // null as empty too.
            if (!TextUtils.isEmpty(aids)) {
                reqData.put("aids", aids);
            }

            String captchaKey = request.getString("captchaKey");
            if (!TextUtils.isEmpty(captchaKey)) {
                reqData.put("captchaKey", captchaKey);
            }
            String captcha = request.getString("captcha");
            if (!TextUtils.isEmpty(captcha)) {
                reqData.put("captcha", captcha);
            }


            requestJson.setData(reqData);
            requestJson.setPage(request.getInt("page"), request.getInt("size"), "");
        } catch (Exception e) {
            Logger.error(e);
        }
        task.setBody(requestJson.toString());

        return handleResponse(request, task.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response){
        Bundle bundle = new Bundle();
        if (response.isSuccessWithData()) {
            // The data is cast to JSONObject. On success "captchaKey" is always put, holding ""
            // when the reply has none, because optString returns an empty string for a missing
            // key.
            JSONObject rawJsonObj = (JSONObject) response.getData();
            if (rawJsonObj != null) {
                bundle.putParcelable("post",Post.parse(rawJsonObj));
                String captchaKey = rawJsonObj.optString("captchaKey");
                bundle.putString("captchaKey", captchaKey);
            }
        } else {
        	// On failure captchaKey is copied only when data is present. errorCode and
        	// errorMessage are always set, and the bundle is returned rather than thrown.
        	if (response.getData() != null) {
        		bundle.putString("captchaKey", ((JSONObject) response.getData()).optString("captchaKey"));
        	}
            bundle.putInt("errorCode", response.getCode());
            bundle.putString("errorMessage", response.getMsg());
        }
        return bundle;
    }
}
