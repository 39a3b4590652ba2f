/*
 * Loads one page of a guild's members. execute posts the guild id with page and size through a
 * cached async task, and parseResponse turns the reply's list array into GuildMemberInfo objects
 * plus the paging info.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberListRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request)
            throws CodedException, WrappedException {
        String apiPath = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask cachedRequestTask = new CachedRequestTask(
                context, apiPath, request);
        cachedRequestTask.setCacheEnabled(true);
        cachedRequestTask.setAsync(true);

        ClientRequestJson clientRequestJson = ApiUtils
                .getClientInfo(context);
        JSONObject jsonData = new JSONObject();
        JsonUtils2.putValue(jsonData, "guildId",
                request.getString("guildId"));
        int page = request.getInt("page");
        int size = request.getInt("size");
        try {
            clientRequestJson.setData(jsonData);
            // The third page argument is passed empty; a JSONException from either setter is only
            // printed, and the body is sent as built so far.
            clientRequestJson.setPage(page, size, "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        cachedRequestTask.setBody(clientRequestJson.toString());
        return handleResponse(request, cachedRequestTask.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) {
        // No success check is made here: the data is cast to JSONObject and its list array is
        // parsed directly, with the results stored under member_list and page.
        Bundle bundle = new Bundle();
        // 帮派成员
        bundle.putParcelableArrayList("member_list", GuildMemberInfo
                .parse(JsonUtils2.getJsonArray((JSONObject) response.getData(), "list")));
        bundle.putParcelable("page", PageInfo.parse(response.getPage()));
        return bundle;
    }

}
