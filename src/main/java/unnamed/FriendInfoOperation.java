/*
 * Loads a user's basic profile from the service chosen by buildUrl(1, ...), sending the request's
 * ucid as a string with needAddress false and typeId 0. It returns code, msg and, when present, a
 * BaseUserInfo holding the name and avatar URL.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;

import org.json.JSONObject;

public class FriendInfoOperation extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        CachedRequestTask cachedRequestTask = new CachedRequestTask(context, ApiUtils.buildUrl(1, request.getRequestPath()), request);
        cachedRequestTask.setCacheEnabled(true);
        cachedRequestTask.setRetryEnabled(true);
        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        long ucid = request.getLong("ucid");

        try {
            data.put("needAddress", false);
            data.put("typeId", 0);
            // The id goes out as text, e.g. 12345 becomes "12345".
            data.put("ucid", String.valueOf(ucid));
            clientInfo.setData(data);
        } catch (Exception e) {
            Logger.error(e);
        }

        cachedRequestTask.setBody(clientInfo.toString());
        HttpClient2.HttpResult result = cachedRequestTask.execute();
        return this.handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse serverResponse) {
        Bundle bundle = new Bundle();
        bundle.putLong("code", serverResponse.getCode());
        bundle.putString("msg", serverResponse.getMsg());
        JSONObject data = (JSONObject)serverResponse.getData();
        if(data != null) {
            BaseUserInfo userInfo = new BaseUserInfo();
            JSONObject basic = data.optJSONObject("basic");
            if(basic != null) {
                userInfo.setName(basic.optString("userName"));
                userInfo.setLogoUrl(basic.optString("customAvatar"));
                bundle.putParcelable("user_info", userInfo);
            }
        }

        return bundle;
    }
}
