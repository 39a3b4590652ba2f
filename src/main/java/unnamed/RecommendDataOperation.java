/*
 * Requests one page of recommendation data with fixed type and hasAdm values plus the filter that
 * ApiUtils.putFilter adds. The result is returned as a RecommendData parcelable under "list".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.recommend.RecommendData;

import org.json.JSONObject;

/**
 * <pre>
 * desc   : 推荐操作
 * </pre>
 */
public class RecommendDataOperation extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String requestUrl = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
        task.setCacheable(true);
        task.setForceRefresh(true);
        
		ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
		JSONObject objData = new JSONObject();
		try {
			// Both values are sent as strings, not as a number and a boolean.
			objData.put("type", "500");
			objData.put("hasAdm", "true");
			ApiUtils.putFilter(0, null, null, objData);
			requestJson.setData(objData);
			// Page and size come from the request; if either is missing, the error is only logged
			// and the request goes out without paging.
			requestJson.setPage(request.getInt("page"), request.getInt("size"), "");
		} catch (Exception e) {
			Logger.logError(e);
		}		
		task.setBody(requestJson.toString());
        HttpClient2.HttpResult result = task.execute();
        return super.handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle bundle = new Bundle();
        if(response.isSuccessWithData()){
        	RecommendData rcd = RecommendData.parse((JSONObject)response.getData());
        	bundle.putParcelable("list", rcd);
        }else{
        	// Any reply without both success and data becomes a WrappedException.
        	throw new WrappedException();
        }
        return bundle;
    }
}
