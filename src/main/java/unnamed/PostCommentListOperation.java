/*
 * Loads the comments of one post. execute keeps the post id and its position from the request in
 * fields and sends only the id. parseResponse, the base class hook, returns the parsed comments
 * with both values, so the caller can match them to the post at that position.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.forum.Comment;

import java.util.ArrayList;

import org.json.JSONObject;

public class PostCommentListOperation extends BaseRequestOperation {
    private int pid;
    /**
     * postPos is never sent to the server; it only travels from execute to parseResponse on the
     * same instance.
     */
    private int postPos;

    @Override
    public Bundle execute(Context context, Request request)throws CodedException, WrappedException {
        String requestUrl = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
        task.setCacheable(true);
        task.setForceRefresh(true);

        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            pid = request.getInt("pid");
            postPos = request.getInt("postPos");
            JSONObject objData = new JSONObject();
            objData.put("pid", pid);
            requestJson.setData(objData);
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
    protected Bundle parseResponse(ServerResponse response)throws WrappedException {
        Bundle bundle = new Bundle();
        if (response.isSuccessWithData()) {
            JSONObject json = (JSONObject)response.getData();
            if(json != null){
                ArrayList<Comment> arr = Comment.parse(json.optJSONArray("list"));
                bundle.putParcelableArrayList("commentList", arr);
                bundle.putInt("pid", pid);
                bundle.putInt("postPos", postPos);
            }
        }
        // A failed reply and a successful reply without data both throw. A reply whose data casts
        // to null returns an empty bundle.
        if(!response.isSuccessWithData()) {
            throw new WrappedException();
        }
        return bundle;
    }
}
