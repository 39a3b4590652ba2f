/*
 * Saves an article: the article id, title, content and an optional image list are copied from the
 * request into a JSON data object. That object is wrapped in the client-info envelope from
 * ApiUtils and posted through a task with caching and retry switched on. The reply body goes to
 * the inherited handleResponse, and parseResponse turns a successful reply into a bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleSaveRequestHandler extends BaseRequestOperation {

    @Override
    public Bundle execute(final Context context, final Request request) throws CodedException, WrappedException {
        final String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setCacheable(true);
        task.setRetryOnFailure(true);
        ClientRequestJson json = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        // A JSON error is logged and rethrown, so no body is sent without data.
        try {
            data.put("articleId", request.getInt("articleId"));
            data.put("title", request.getString("title"));
            data.put("content", request.getString("content"));
            // imageUrlList arrives as a string holding JSON array text; null or empty leaves the
            // key out, and text that does not parse as an array lands in the catch below.
            if (!TextUtils.isEmpty(request.getString("imageUrlList"))) {
                data.put("imageUrlList", new JSONArray(request.getString("imageUrlList")));
            }
            json.setData(data);
        } catch (Exception e) {
            Logger.error(e);
            throw new IllegalArgumentException(e);
        }
        task.setBody(json.toString());
        HttpClient2.HttpResult response = task.execute();
        // Only the body text of the HTTP result is passed on.
        return handleResponse(request, response.body);

    }

    /**
     * Success yields a bundle with code and msg. Any other reply throws CodedException with the
     * server's message and code.
     */
    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle b = new Bundle();
        if (response.isSuccessWithData()) {
            b.putLong("code", response.getCode());
            b.putString("msg", response.getMsg());
        }
        if (response.isSuccessWithData()) {
            return b;
        } else {
            throw new CodedException(response.getMsg(), response.getCode());
        }
    }
}
