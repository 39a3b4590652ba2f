/*
 * Creates a new thread with a subject and message in a forum, or for a game when gameId is set.
 * The request can carry optional attachment ids, captcha fields, page and size. On success
 * parseResponse returns the reply parsed as a Theme parcel under "theme". On failure it returns
 * errorCode and errorMessage instead of throwing. In both cases it adds captchaKey when the reply
 * has a non-empty one.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.forum.Theme;

import org.json.JSONObject;

public class SendThreadOperation extends BaseRequestOperation { 

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
		String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setGzipEnabled(true);
        task.setEncryptEnabled(true);

        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject reqData =  new JSONObject();

            int gameId = request.getInt("gameId");
            // A non-zero gameId is sent in place of fid, and fid is sent only when gameId is 0.
            // For example, gameId 0 and fid 9 give {"fid":9,...}.
            if(gameId!=0)
                reqData.put("gameId",gameId);
            else
                reqData.put("fid", request.getInt("fid"));

            String subject = request.getString("subject");
			String message = request.getString("message");
            String aids = request.getString("aids");
            reqData.put("subject",subject);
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
            // The data is cast to JSONObject before Theme.parse reads it.
            JSONObject rawJsonObj = (JSONObject) response.getData();
            if (rawJsonObj != null) {
                bundle.putParcelable("theme", Theme.parse(rawJsonObj));
                String captchaKey = rawJsonObj.optString("captchaKey");
                // captchaKey is added only when non-empty, so callers find the key absent rather
                // than holding "".
                if (!TextUtils.isEmpty(captchaKey)) {
                    bundle.putString("captchaKey", captchaKey);
                }
            }

        } else {
        	if (response.getData() != null) {
        		String captchaKey = ((JSONObject) response.getData()).optString("captchaKey");
        		if (!TextUtils.isEmpty(captchaKey)) {
        			bundle.putString("captchaKey", captchaKey);
				}
        	}
            // Failure is reported through errorCode and errorMessage rather than an exception.
            bundle.putInt("errorCode", response.getCode());
            bundle.putString("errorMessage", response.getMsg());
        }
        return bundle;
    }
}
