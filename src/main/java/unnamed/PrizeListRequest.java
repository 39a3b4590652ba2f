/*
 * Fetches one page of PrizeInfo items filtered by prizeType and returns them with their paging
 * data. execute puts prizeType into the body, sets page and size, runs a CachedRequestTask and
 * hands the reply body to handleResponse. parseResponse throws CodedException on a reply that is
 * not success-with-data, then reads "list" and the response page.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.gift.model.parcel.PrizeInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖品列表
 */
public class PrizeListRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setUseCache(true);
        requestTask.setForceRefresh(true);
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        try {
            data.put("prizeType",request.getInt("prizeType"));
            requestJson.setData(data);
            // Paging is set after the data in the same try block. A JSONException from the put
            // skips both, and only the client info is sent.
            requestJson.setPage(request.getInt("page"), request.getInt("size"), "");
        } catch (JSONException e) {
            e.printStackTrace();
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
        ArrayList<PrizeInfo> prizeInfoList = PrizeInfo.parse(JsonUtils2.getArray(payload, "list"));
        // A null parse result leaves "list" unset, so readers must allow for a missing list.
        if (prizeInfoList != null) {
            bundle.putParcelableArrayList("list", prizeInfoList);
        }
        // The page comes from the response's page section and is stored on every successful reply,
        // even one without a list.
        bundle.putParcelable("page",PageInfo.parse(response.getPage()));
        return bundle;
    }
}
