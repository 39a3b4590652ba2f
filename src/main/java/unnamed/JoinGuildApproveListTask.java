/*
 * Fetches one page of guild join applications. execute sends guildId as data and page and size as
 * paging in a cached, compressed request. handleResponse passes the reply to parseResponse, which
 * turns the list array into JoinGuildApproveInfo entries and adds the reply's page info.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.todo.model.JoinGuildApproveInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinGuildApproveListTask extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String requestPath = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask cachedRequestTask = new CachedRequestTask(context, requestPath, request);
        cachedRequestTask.setCacheEnabled(true);
        cachedRequestTask.setCompressed(true);
        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        JSONObject json = new JSONObject();
        // When putting guildId throws, the exception is only printed. Neither data nor paging is
        // set, yet the request is still sent.
        try {
            json.put("guildId", request.getLong("guildId"));
            clientInfo.setData(json);
            clientInfo.setPage(request.getInt("page"), request.getInt("size"), "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cachedRequestTask.setBody(clientInfo.toString());

        String response = cachedRequestTask.execute().body;
        return handleResponse(request, response);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle bundle = new Bundle();
        if (!response.isSuccessWithData()) {
            throw new CodedException(response.getMsg(), response.getCode());
        }
        JSONObject data = (JSONObject) response.getData();
        // Entries go under dataList only when parse returns a list. page is stored in every
        // successful case, so callers can read paging even when no rows came back.
        JSONArray list = JsonUtils2.getJsonArray(data, "list");
        ArrayList<JoinGuildApproveInfo> arrayList = JoinGuildApproveInfo.parse(list);
        if (arrayList != null) {
            bundle.putParcelableArrayList("dataList", arrayList);
        }
        PageInfo page = PageInfo.parse(response.getPage());
        bundle.putParcelable("page", page);
        return bundle;
    }
}
