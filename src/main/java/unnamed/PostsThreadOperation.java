/*
 * Loads one page of a forum thread: the thread itself, its forum, a URL list, paging info and the
 * posts on that page. execute sends the thread id, post id, needThread and rsort values together
 * with page and size. parseResponse, the base class hook, parses each part into its model and
 * stamps every post with the current page number.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;
import app.velritia.cn.model.parcel.forum.Forum;
import app.velritia.cn.model.parcel.forum.Post;
import app.velritia.cn.model.parcel.forum.PostsThread;
import app.velritia.cn.model.parcel.forum.UrlList;

import java.util.ArrayList;

import org.json.JSONObject;

public class PostsThreadOperation extends BaseRequestOperation {
    
    @Override
    public Bundle execute(Context context, Request request)throws CodedException, WrappedException {
        String requestUrl = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
        task.setCacheable(true);
        task.setForceRefresh(true);
        
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject objData = new JSONObject();
            objData.put("tid", request.getInt("tid"));
            objData.put("pid", request.getInt("pid"));
            objData.put("needThread", request.getInt("needThread"));
            objData.put("rsort", request.getInt("rsort"));
            requestJson.setData(objData);
            // A missing request key ends this block early, so later values such as page and size
            // are then not sent.
            requestJson.setPage(request.getInt("page"), request.getInt("size"), "");
        } catch (Exception e) {
        	Logger.logError(e);
        }
        Logger.debug(requestJson.toString());
        
        task.setBody(requestJson.toString());
        HttpClient2.HttpResult result = task.execute();
        Logger.debug(result.body);
        return super.handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response)throws CodedException {
    	Bundle bundle = new Bundle();
        if(response.isSuccessWithData()) {
            JSONObject json = (JSONObject)response.getData();
            if(json != null){
                PostsThread forum = PostsThread.parse(json.optJSONObject("thread"));
            	bundle.putParcelable("thread", forum);
            	Forum game = Forum.parse(json.optJSONObject("forum"));
            	bundle.putParcelable("forum", game);
            	UrlList urlList = UrlList.parse(json.optJSONObject("urlList")); 
            	bundle.putParcelable("urlList", urlList);
            	PageInfo page = PageInfo.parse(response.getPage());
            	bundle.putParcelable("page", page);
            	ArrayList<Post> arr = Post.parse(json.optJSONArray("postList"));
            	if(arr != null){
            		for(Post post:arr){
            			// Each post records the page it came from; with currPage 3, every post in
            			// this reply is marked as page 3, so posts from several loaded pages can
            			// be told apart in one list.
            			post.pageNum = page.currPage;
            		}
            	}
            	bundle.putParcelableArrayList("postList", arr);
            }
        }
        if(!response.isSuccessWithData()) {
            // Unlike the other operations in this set, the failure carries the server's message
            // and code in a CodedException.
            throw new CodedException(response.getMsg(), response.getCode());
        }
        return bundle;
    }
}
