/*
 * Searches threads within one board. It sends fid and keyword in the JSON data, with the same
 * 20-per-page paging and cache flags as the board search. Unlike the board search, the response
 * data and page are not parsed here: both are returned as raw JSON strings for the caller to read.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜帖子
 */
public class SearchThreadOperation extends BaseRequestOperation{
    @Override
    public Bundle execute(Context context, Request request)
            throws CodedException, WrappedException{
        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setCacheEnabled(true);
        requestTask.setForceRefresh(true);

        JSONObject object = new JSONObject();
        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        try {
            // fid is read and sent as an int, and keyword as a string.
            object.put("fid", request.getInt("fid"));
            object.put("keyword", request.getString("keyword"));
            clientInfo.setData(object);
            clientInfo.setPageInfo(ApiUtils.buildPageQuery(request.getInt("page"), 20, ""));
        } catch (JSONException e) {
            Logger.log(e);
        }

        requestTask.setBody(clientInfo.toString());
        HttpClient2.HttpResult cachedResult = requestTask.execute();
        return handleResponse(request, cachedResult.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response)
            throws CodedException, WrappedException{
        Bundle bundle = new Bundle();
        if(!response.isSuccessWithData()){
            throw new CodedException(response.getMsg(), response.getCode());
        }

        try{
            // The data and page JSON are stored as strings under "data" and "page".
            bundle.putString("data", response.getData().toString());
            bundle.putString("page", response.getPage().toString());
        }catch(Exception e){
            // Any exception here is replaced by a WrappedException with no cause.
            throw new WrappedException();
        }

        return bundle;
    }
}
