/*
 * Fetches one page of GuildGiftInfo items and returns them with their paging data. The body
 * carries only the client info plus page and size. execute runs a CachedRequestTask and hands the
 * reply body to handleResponse. parseResponse throws CodedException on a reply that is not
 * success-with-data, then reads "list" and the response page.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.gift.model.parcel.GuildGiftInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮会奖品列表
 */
public class GuildGiftListRequest2 extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setUseCache(true);
        requestTask.setForceRefresh(true);
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            // No data object is set for this request. If setPage throws JSONException, the stack
            // trace is printed and the request is sent without paging.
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
        ArrayList<GuildGiftInfo> guildGiftInfoList = GuildGiftInfo.parse(JsonUtils2.getArray(payload, "list"));
        if (guildGiftInfoList != null) {
            // A null parse result leaves "list" unset rather than storing an empty list.
            bundle.putParcelableArrayList("list", guildGiftInfoList);
        }
        // The page is put on every successful reply, taken from the response's page section,
        // whether or not a list was found.
        bundle.putParcelable("page",PageInfo.parse(response.getPage()));
        return bundle;
    }
}
