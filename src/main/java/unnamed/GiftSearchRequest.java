/*
 * Runs a paged search by keyword and searchType and returns the matching GuildGiftInfo items with
 * their paging data. execute puts the search fields into the body, then sets page and size, runs a
 * CachedRequestTask and passes the reply body to handleResponse. parseResponse throws
 * CodedException on a reply that is not success-with-data, then reads the list and the page.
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

public class GiftSearchRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setUseCache(true);
        requestTask.setForceRefresh(true);
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        try {
            data.put("keyword", request.getString("keyword"));
            data.put("searchType",request.getInt("searchType"));
            requestJson.setData(data);
            // setPage follows setData in the same try block. A JSONException from any put
            // therefore skips both the search data and the paging, and the request still goes out
            // with the client info only.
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
            // "list" stays unset when parsing returns null, so getParcelableArrayList on the
            // result then gives null.
            bundle.putParcelableArrayList("list", guildGiftInfoList);
        }
        // The page is stored on every successful reply, even when the list is missing. It is read
        // from the response's page section, not from the payload.
        bundle.putParcelable("page",PageInfo.parse(response.getPage()));
        return bundle;
    }
}
