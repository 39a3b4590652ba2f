/*
 * Requests recommended guilds for a gameId and sceneId and returns them as a list of
 * RecommendGuildInfo. execute layers the two fields onto the client info, runs a CachedRequestTask
 * and hands the reply body to handleResponse. parseResponse throws CodedException when the reply
 * is not success-with-data, then reads the "guilds" array from the payload.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.gift.model.parcel.RecommendGuildInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐帮会列表
 */
public class RecommendGuildRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setUseCache(true);
        requestTask.setForceRefresh(true);
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject toData = new JSONObject();
            // gameId is read as an int and sceneId as a string. A JSONException from either put is
            // logged and the request goes out without data.
            toData.put("gameId", request.getInt("gameId"));
            toData.put("sceneId",request.getString("sceneId"));
            requestJson.setData(toData);
        } catch (JSONException e) {
            Logger.logError(e);
        }
        requestTask.setPostBody(requestJson.toString());
        HttpClient2.HttpResult serverResponse = requestTask.execute();

        return handleResponse(request, serverResponse.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle bundle = new Bundle();
        if (!response.isSuccessWithData()) {
            throw new CodedException(response.getMsg(), response.getCode());
        }

        JSONObject payload = (JSONObject) response.getData();
        // A null payload and a null parse result both leave "guilds" unset. An empty Bundle can
        // therefore come from either case.
        if (payload != null) {
            ArrayList<RecommendGuildInfo> recommendGuildInfoList = RecommendGuildInfo.parse(JsonUtils2.getArray(payload, "guilds"));
            if (recommendGuildInfoList != null) {
                bundle.putParcelableArrayList("guilds", recommendGuildInfoList);
            }
        }
        return bundle;
    }
}
