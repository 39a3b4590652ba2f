/*
 * Searches boards. It puts keyword and summit into a JSON data object, adds paging for the
 * requested page at 20 per page, and sends the client JSON as the body of a CachedRequestTask with
 * caching and forced refresh switched on. The raw body goes to the inherited handleResponse.
 * parseResponse reads the "list" array from the response data into SearchBoardResult parcelables
 * and stores them with the parsed page info in a Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;
import app.velritia.cn.model.parcel.forum.SearchBoardResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜圈子
 */
public class SearchBoardOperation extends BaseRequestOperation{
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
            object.put("keyword", request.getString("keyword"));
            object.put("summit", request.getInt("summit"));
            clientInfo.setData(object);
            // The page size is fixed at 20 and the page number is read from the request's "page"
            // int.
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
        // A failed response, or one with no data, becomes a CodedException that carries the
        // server's message and code.
        if(!response.isSuccessWithData()){
            throw new CodedException(response.getMsg(), response.getCode());
        }

        try{
            JSONObject dataJsonObj = new JSONObject(response.getData().toString());
            JSONArray jsonArray = dataJsonObj.getJSONArray("list");
            ArrayList<SearchBoardResult> parcels = SearchBoardResult.parse(jsonArray);
            bundle.putParcelableArrayList("search_board_result", parcels);
            bundle.putParcelable("page", PageInfo.parse(response.getPage()));
        }catch(Exception e){
            throw new WrappedException();
        }

        return bundle;
    }
}
