/*
 * Sends a sceneId, an assignType and a condition to the built URL and returns the GuildGiftInfo
 * built from the reply. execute layers these onto the client info, runs a CachedRequestTask and
 * passes the reply body to handleResponse. parseResponse throws CodedException when the reply is
 * not success-with-data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.gift.model.parcel.GuildGiftInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftAssignRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setUseCache(true);
        requestTask.setForceRefresh(true);
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject toData = new JSONObject();
            toData.put("sceneId", request.getString("sceneId"));
            toData.put("assignType", request.getInt("assignType"));
            // The condition string goes through JsonUtils2.encode before being put, rather than
            // being sent as read. A JSONException from any put is logged and the request is sent
            // without data.
            toData.put("condition", JsonUtils2.encode(request.getString("condition")));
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
        // The payload is handed to buildNoticeList whether or not it is null. "data" is set only
        // when that call returns an object.
        GuildGiftInfo guildGiftInfo = GuildGiftInfo.buildNoticeList(payload);
        if (null != guildGiftInfo) {
            bundle.putParcelable("data", guildGiftInfo);
        }
        return bundle;
    }
}
