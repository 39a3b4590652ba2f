/*
 * Fetches one page of forum messages. The data object is left empty and only the request's page
 * and size go into the page query. parseResponse reads the "list" array and the page info
 * separately, then stamps every item with the current page number.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;
import app.velritia.cn.model.parcel.forum.ForumMsgListObj;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumMsgListOperation extends BaseRequestOperation{

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {

        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setGzipEnabled(true);
        task.setEncryptEnabled(true);

        final JSONObject reqData =  new JSONObject();
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);

        try {
            requestJson.setData(reqData);
            // The page query is built from the request's "page" and "size" ints.
            requestJson.setPageInfo(ApiUtils.buildPageQuery(request.getInt("page"),request.getInt("size"),""));
        } catch (JSONException e) {
            Logger.error(e);
        }
        task.setBody(requestJson.toString());

        return handleResponse(request, task.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle bundle = new Bundle();
        if(response.isSuccessWithData()){
            try {
                ArrayList<ForumMsgListObj> list =ForumMsgListObj.parse(new JSONObject(response.getData().toString()).getJSONArray("list"));
                // Page info comes from response.getPage(), not from the data object that holds the
                // list.
                PageInfo page=PageInfo.parse(response.getPage());
                bundle.putParcelable("page", page);
                for(ForumMsgListObj m: list){
                    // Each item gets the page's currPage as pageNum, so it carries the page it was
                    // loaded from.
                    m.pageNum=page.currPage;
                }
                bundle.putParcelableArrayList("list", list);
            } catch (Exception e) {
                throw new WrappedException();
            }
        }else{
            throw new WrappedException();
        }
        return bundle;
    }
}
