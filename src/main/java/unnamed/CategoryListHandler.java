/*
 * Fetches game categories and category rank tags in one batched call and unpacks both into a
 * Bundle. execute puts two enveloped sub-requests into the client JSON's data array and sends it
 * through a CachedRequestTask; handleResponse then passes the parsed ServerResponse to
 * parseResponse. Each sub-result is looked up under the same alias used when it was sent and is
 * parsed as its own response.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.pojo.CategoryInfo;
import app.velritia.cn.model.pojo.RankInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListHandler extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request)
            throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setCacheEnabled(true);
        task.setRetryEnabled(true);

        ClientRequestJson client = ApiUtils.getClientInfo(context);
        // The sub-requests go out under aliases prefixed "a@" and "b@", each asking for page 1
        // with up to 100 items; the response object is keyed by the same aliases.
        JSONArray inner = new JSONArray();
        try {
            JSONObject categoryParams = new JSONObject();
            categoryParams.put("type", 5);
            categoryParams.put("hasExcellent", 1);
            JSONObject json = ApiUtils.buildEnvelope("a@game.category.getInfo",
                    "game.category.getInfo", categoryParams, ApiUtils.buildPageQuery(1, 100, ""));
            inner.put(json);
            json = ApiUtils.buildEnvelope("b@game.categoryRank.getTagList",
                    "game.categoryRank.getTagList", new JSONObject(), ApiUtils.buildPageQuery(1, 100, ""));
            inner.put(json);
            client.setDataArray(inner);
        } catch (Exception e) {
            Logger.logException(e);
        }
        task.setPostBody(client.toString());
        HttpClient2.HttpResult result = task.execute();
        return this.handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle bundle = new Bundle();
        if (response.isSuccessWithData()) {
            // The outer data must be a JSON object holding one entry per alias.
            JSONObject resultObject = (JSONObject) response.getData();
            boolean categoryOk = false;
            boolean rankOk = false;
            try {
                JSONObject category = resultObject.has("a@game.category.getInfo") ?
                        resultObject.getJSONObject("a@game.category.getInfo") : null;
                if (category != null) {
                    response = new ServerResponse(category.toString());
                    if (response.isSuccessWithData()) {
                        JSONObject data = new JSONObject(response.getData().toString());
                        if (data != null) {
                            JSONArray list = data.optJSONArray("list");
                            if (list != null) {
                                final ArrayList<CategoryInfo> categoryList = new ArrayList<>();
                                for (int i = 0; i < list.length(); i++) {
                                    // Each list element must be a JSON object. Any other element
                                    // raises JSONException, so this list is never added to the
                                    // bundle.
                                    CategoryInfo info = CategoryInfo.parse(list.getJSONObject(i));
                                    categoryList.add(info);
                                }
                                bundle.putParcelableArrayList("categoryList", categoryList);
                            }
                        }
                        // A sub-result counts as successful even when its data has no "list"
                        // array; the bundle then just lacks that key.
                        categoryOk = true;
                    }
                }

                JSONObject rank = resultObject.has("b@game.categoryRank.getTagList") ?
                        resultObject.getJSONObject("b@game.categoryRank.getTagList") : null;
                if (rank != null) {
                    response = new ServerResponse(rank.toString());
                    if (response.isSuccessWithData()) {
                        JSONObject data = new JSONObject(response.getData().toString());
                        if (data != null) {
                            JSONArray list = data.optJSONArray("list");
                            if (list != null) {
                                final ArrayList<RankInfo> rankList = new ArrayList<>();
                                for (int i = 0; i < list.length(); i++) {
                                    RankInfo info = RankInfo.parse(list.getJSONObject(i));
                                    rankList.add(info);
                                }
                                bundle.putParcelableArrayList("rankList", rankList);
                            }
                        }
                        rankOk = true;
                    }
                }

                // The call fails only when neither sub-result succeeded. For example, a valid
                // category result with a missing rank entry returns a bundle holding only
                // "categoryList".
                if (!categoryOk && !rankOk) {
                    throw new WrappedException();
                }
            } catch (JSONException e) {
                // A malformed sub-result stops parsing. The bundle is returned with whatever lists
                // were already added only when a sub-result already succeeded.
                Logger.logException(e);
                if (!categoryOk && !rankOk) {
                    throw new WrappedException();
                }
            }
        } else {
            // An outer response that failed or carried no data is rejected before any sub-result
            // is read.
            throw new WrappedException();
        }

        return bundle;
    }

}
