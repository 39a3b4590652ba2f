/*
 * Looks up a game by its package name. execute sends the package name together with the request's
 * paging values. parseResponse, the base class hook, reports the total match count, and the game
 * id only when exactly one game matches.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameIdByPkgOperation extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request)throws CodedException, WrappedException {
        String requestUrl = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
        task.setCacheable(true);
        task.setForceRefresh(true);

        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        JSONObject objData = new JSONObject();
        try {
            // If pkgName, page or size cannot be read, the rest of this block is skipped and the
            // request still goes out with only what was already set.
            objData.put("pkgName", request.getString("pkgName"));
            requestJson.setData(objData);
            requestJson.setPage(request.getInt("page"), request.getInt("size"), "");
        } catch (Exception e) {
        	Logger.logError(e);
        }
        task.setBody(requestJson.toString());
        HttpClient2.HttpResult result = task.execute();
        return super.handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) {
    	Bundle bundle = new Bundle();
        if(response.isSuccessWithData()) {
            try {
                JSONObject objData = (JSONObject) response.getData();
                JSONObject page = response.getPage();
                int count = 0;
                if(page != null){
                	count = page.getInt("total");
                	bundle.putInt("count", count);
                }
                // An id is returned only for an unambiguous match: total 1 with a single list
                // entry gives gameId. A total of 0 or 3 gives only count, and a missing page block
                // leaves count at 0, so neither key is set.
                if(count == 1){
                	if(objData != null && objData.has("list")){
                        JSONArray list = objData.getJSONArray("list");
                        if(list != null && list.length() == 1){
                        	bundle.putInt("gameId", list.getJSONObject(0).getJSONObject("game").getInt("id"));
                        }
                    }
                }
            } catch (Exception e) {
            	Logger.warn(e);
            }
        }
        return bundle;
    }
}
