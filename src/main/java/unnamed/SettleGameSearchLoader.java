/*
 * Sends a game search for a guild and parses the results. The request body carries the guildId,
 * the keywords under "kwds", and page and size from the request. Results are stored in the Bundle
 * under "searchGameList", the key GamePickDelegate.bundleSearchList names, with paging info under
 * "page". Failed responses are raised as CodedException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.settlegame.model.GuildGameInfo;

import org.json.JSONObject;

/**
 * 搜索游戏请求
 */
public class SettleGameSearchLoader extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException,
            WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());

        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setEncrypt(true);
        requestTask.setCompress(true);

        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        try {
            data.put("guildId", request.getLong("guildId"));
            data.put("kwds", request.getString("kwds"));
            clientInfo.setData(data);
            // Paging comes from the request's "page" and "size" ints; the third argument is passed
            // as an empty string.
            clientInfo.setPage(request.getInt("page"), request.getInt("size"), "");
        } catch (Exception e) {
            Logger.error(e);
        }

        requestTask.setBody(clientInfo.toString());
        HttpClient2.HttpResult response = requestTask.execute();

        return handleResponse(request, response.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle result = new Bundle();
        // A null response passes both checks, so an empty Bundle is returned and no exception is
        // thrown.
        if (response != null && response.isSuccessWithData()) {
            JSONObject jsonData = (JSONObject) response.getData();
            result.putLong("code", response.getCode());
            result.putString("msg", response.getMsg());
            if (jsonData != null) {
                (new String[1])[0] = "searchGameList";
                result.putParcelableArrayList("searchGameList", GuildGameInfo.parse(jsonData));
                result.putParcelable("page", PageInfo.parse(response.getPage()));
            }
        }
        // A non-null unsuccessful response becomes a CodedException with the server's message and
        // code.
        if (response != null && !response.isSuccessWithData()) {
            throw new CodedException(response.getMsg(), response.getCode());
        }

        return result;
    }
}
