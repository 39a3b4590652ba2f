/*
 * Asks the server how many results a keyword search has and returns only the total under "count".
 * Unlike the other operations here, it builds the URL with the ApiUtils.buildUrl overload that
 * takes the Context.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class SearchCountOperation extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request)throws CodedException, WrappedException {
        String requestUrl = ApiUtils.buildUrl(context, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
        task.setCacheable(true);
        task.setForceRefresh(true);
        
		ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
		JSONObject objData = new JSONObject();
		try {
			objData.put("kwds", request.getString("kwds"));
			ApiUtils.putFilter(0, null, null, objData);
			requestJson.setData(objData);
			// Page 1 with size 1 is enough, since only the total from the paging block is read.
			requestJson.setPage(1, 1, "");
			// The body is set inside the try, so if building fails, the task runs without a body
			// set here.
			task.setBody(requestJson.toString());
		} catch (Exception e) {
			Logger.logError(e);
		}
        HttpClient2.HttpResult result = task.execute();
		return super.handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) {
    	Bundle bundle = new Bundle();
        if(response != null && response.isSuccessWithData()) {
            final JSONObject json = response.getPage();
            if(json != null){
            	bundle.putInt("count", json.optInt("total"));
            	Logger.debug(json.toString());
            }
        }
        return bundle;
    }
}
