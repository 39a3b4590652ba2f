/*
 * Loads one page of threads started by the user given by the request's "ucid", with page size 20.
 * parseResponse turns "list" into MyThread items and adds the forum URL prefix, server time and
 * page info.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;
import app.velritia.cn.model.parcel.forum.MyThread;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyThreadOperation extends BaseRequestOperation {

	@Override
	public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
		
		String url = ApiUtils.buildUrl(request.getRequestPath());
		
		CachedRequestTask rt = new CachedRequestTask(context, url, request);
		rt.setUseCache(true);
		rt.setSaveCache(true);
		
		ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        // The ucid is sent as a long. A JSON error is only logged, and the body is still sent.
        try {
            JSONObject json = new JSONObject();
            json.put("ucid", request.getLong("ucid"));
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
		
		// A failed reply throws without its code; handleResponse has already recorded the code on
		// the request.
		if (!response.isSuccessWithData()) {
			throw new WrappedException();
		}
		
		try {
            // "list" must be present or a WrappedException follows; "bbsUrl" and "serverTime"
            // default to "" and 0.
            JSONObject jsonObj = new JSONObject(response.getData().toString());
            ArrayList<MyThread> threads = MyThread.parse(jsonObj.getJSONArray("list"));
            String bbsUrl=jsonObj.optString("bbsUrl");
            long serverTime=jsonObj.optLong("serverTime");
            bundle.putString("bbs_prefix",bbsUrl);
            bundle.putLong("serverTime",serverTime);
			bundle.putParcelableArrayList("my_thread_result", threads);
			bundle.putParcelable("page",PageInfo.parse(response.getPage()));
		} catch (Exception e) {
			throw new WrappedException();
		}
		
		return bundle;
	}

}
