/*
 * Posts a forum comment and returns either the created comment or a captcha challenge. execute
 * sends the forum, game, thread, post, target user, message and captcha fields in the data object
 * of the client-info body, and parseResponse reads the reply.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.forum.Comment;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentOperation extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        // Uses host 0 of provider 1, with no query string.
        String url = ApiUtils.buildUrl(request.getRequestPath());

        CachedRequestTask rt = new CachedRequestTask(context, url, request);
        rt.setUseCache(true);
        rt.setSaveCache(true);

        JSONObject json = new JSONObject();
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            json.put("fid", request.getInt("fid"));
            json.put("gameId", request.getInt("gameId"));
            json.put("tid", request.getInt("tid"));
            json.put("pid", request.getInt("pid"));
            json.put("message", request.getString("message"));
            json.put("toUcid", request.getInt("toUcid"));
            json.put("captchaKey", request.getString("captchaKey"));
            json.put("captcha", request.getString("captcha"));
            requestJson.setData(json);
        } catch (JSONException e) {
            Logger.logError(e);
        }

        rt.setBody(requestJson.toString());

        HttpClient2.HttpResult result = rt.execute();
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException, WrappedException {
        Bundle bundle = new Bundle();

        // On success the bundle carries "comment", "tid" and "pid" (0 when absent). "captchaKey"
        // is added only when the reply has a non-empty one. Any parse error becomes a
        // WrappedException.
        if (response.isSuccessWithData()) {
            try {
                JSONObject jsonObject = new JSONObject(response.getData().toString());
                Comment comment = Comment.parse(jsonObject);
                bundle.putParcelable("comment", comment);
                int tid = jsonObject.optInt("tid");
                int pid = jsonObject.optInt("pid");
                bundle.putInt("tid", tid);
                bundle.putInt("pid", pid);
                String captchaKey = jsonObject.optString("captchaKey",null);
                if(!TextUtils.isEmpty(captchaKey)) {
                    bundle.putString("captchaKey",captchaKey);
                }
            } catch (Exception e) {
                throw new WrappedException();
            }
        } else if(response.getCode() == 5000023){
            if(response.getData() == null) {
                throw new CodedException(response.getMsg(),response.getCode());
            }
            JSONObject jsonObject = (JSONObject)response.getData();
            bundle.putString("captchaKey",jsonObject.optString("captchaKey"));
            bundle.putString("errorMessage",response.getMsg());
        } else {
            // Every other failure throws with the server's message and code.
            throw new CodedException(response.getMsg(),response.getCode());
        }
        return bundle;
    }
}
