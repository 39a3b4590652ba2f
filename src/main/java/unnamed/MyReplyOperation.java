/*
 * Loads one page of replies posted by the user given by the request's "ucid", 20 per page. The
 * reply's "list" becomes MyReply items, plus page info, forum URL prefix and server time.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;
import app.velritia.cn.model.parcel.forum.MyReply;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReplyOperation extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {

        String url = ApiUtils.buildUrl(request.getRequestPath());

        CachedRequestTask rt = new CachedRequestTask(context, url, request);
        rt.setUseCache(true);
        rt.setSaveCache(true);

        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        JSONObject json = new JSONObject();
        try {
            long ucid = request.getLong("ucid");
            json.put("ucid", ucid);
            // isLoginUser is 1 when the requested ucid equals the logged-in user's ucid, otherwise
            // 0. For example, asking for one's own replies sends 1.
            json.put("isLoginUser", BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid() == request.getLong("ucid") ? 1 : 0);
            requestJson.setData(json);
            requestJson.setPageInfo(ApiUtils.buildPageQuery(request.getInt("page"), 20,""));
        }catch (JSONException e){
            Logger.logError(e);
        }
        rt.setBody(requestJson.toString());
        HttpClient2.HttpResult result = rt.execute();
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle bundle = new Bundle();

        // A failed reply throws without its code, which handleResponse has already put on the
        // request.
        if (!response.isSuccessWithData()) {
            throw new WrappedException();
        }

        // getJSONArray makes "list" required, so a reply without it throws. "bbsUrl" and
        // "serverTime" fall back to "" and 0.
        try {
            JSONObject jsonObj = new JSONObject(response.getData().toString());
            ArrayList<MyReply> replys = MyReply.parse(jsonObj.getJSONArray("list"));
            String bbsUrl=jsonObj.optString("bbsUrl");
            long serverTime=jsonObj.optLong("serverTime");
            bundle.putString("bbs_prefix",bbsUrl);
            bundle.putLong("serverTime",serverTime);
            bundle.putParcelableArrayList("my_reply_result", replys);
            bundle.putParcelable("page",PageInfo.parse(response.getPage()));
        } catch (Exception e) {
            throw new WrappedException();
        }

        return bundle;
    }
}
