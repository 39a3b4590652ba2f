/*
 * Searches a guild's members by keyword, one page at a time. execute sends guildId and keyword as
 * data, plus the page and size from the request, through a cached task. parseResponse turns the
 * returned list into GuildMemberInfo parcelables under "memberList" and the response's page block
 * into a PageInfo under "page". An unsuccessful response raises CodedException with the server's
 * message and code.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

import org.json.JSONObject;

public class GuildMemberSearchHandler extends BaseRequestOperation {

    public GuildMemberSearchHandler() {
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {

        Bundle targetBundle = new Bundle();
        if (response.isSuccessWithData()) {
            JSONObject jsonObj = (JSONObject) response.getData();
            if (jsonObj != null) {
                // The member list comes from the data object, while the paging block comes from
                // response.getPage(), which sits outside that data.
                targetBundle.putParcelableArrayList("memberList", GuildMemberInfo.parse(jsonObj.optJSONArray("list")));

                PageInfo info = PageInfo.parse(response.getPage());
                targetBundle.putParcelable("page", info);
            }
        }

        if (!response.isSuccessWithData()) {
            throw new CodedException(response.getMsg(), response.getCode());
        } else {
            return targetBundle;
        }
    }

    @Override
    public Bundle execute(Context context, Request request) throws CodedException,
            WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setReadCache(true);
        task.setWriteCache(true);
        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        // Any failure while reading the request values is only logged, and the request is still
        // sent. A failure before setPage leaves the call without paging.
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("guildId", request.getLong("guildId"));
            jsonObj.put("keyword", request.getString("keyword"));
            clientInfo.setData(jsonObj);
            // page and size are passed through unchanged, with an empty string as the third
            // argument, matching the page queries built in the other handlers.
            clientInfo.setPage(request.getInt("page"), request.getInt("size"), "");
        } catch (Exception e) {
            Logger.log(e);
        }
        Logger.log(clientInfo.toString());
        task.setRequestBody(clientInfo.toString());
        HttpClient2.HttpResult result = task.execute();
        Logger.log(result.body);
        return handleResponse(request, result.body);
    }

}
