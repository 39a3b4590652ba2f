/*
 * Fetches the list of games a guild has settled. execute builds an encrypted, compressed cached
 * request to the request's path, with a body of client info whose data holds the guildId. The raw
 * response body goes to handleResponse, inherited from BaseRequestOperation. parseResponse turns a
 * successful response into a Bundle holding code, msg, the game list under "settleGameList" and
 * the paging info under "page". Any other response is raised as a CodedException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.management.settlegame.model.GuildGameInfo;

import org.json.JSONObject;

/**
 * 获取已入驻游戏列表
 */
public class SettleGameListLoader extends BaseRequestOperation {
    
    private static final String TAG = SettleGameListLoader.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) throws CodedException,
            WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());

        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setEncrypt(true);
        requestTask.setCompress(true);

        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        // If building the data fails, the error is only logged and setData is skipped, so the body
        // is still sent, without the guildId data.
        try {
            data.put("guildId", request.getLong("guildId"));
            clientInfo.setData(data);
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
        // A success with null data still returns code and msg, but no list or page.
        if (response.isSuccessWithData()) {
            JSONObject jsonData = (JSONObject) response.getData();
            result.putLong("code", response.getCode());
            result.putString("msg", response.getMsg());
            if (jsonData != null) {
                result.putParcelableArrayList("settleGameList", GuildGameInfo.parse(jsonData));
                result.putParcelable("page", PageInfo.parse(response.getPage()));
            }
        }
        // An unsuccessful response becomes a CodedException carrying the server's message and
        // code.
        if (!response.isSuccessWithData()) {
            throw new CodedException(response.getMsg(), response.getCode());
        }

        return result;
    }
}
