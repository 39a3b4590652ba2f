/*
 * Sends a sceneId and a numeric type and returns the GuildGiftInfo that buildNoticeList makes from
 * the reply. execute layers the two fields onto the client info, runs a CachedRequestTask and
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

public class GuildNoticeRequest extends BaseRequestOperation {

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
            // type is read as an int. A JSONException from either put is logged and the request is
            // sent without data.
            toData.put("type", request.getInt("type"));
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
        // The payload reaches buildNoticeList even when it is null, and "data" is set only for a
        // non-null result.
        GuildGiftInfo guildGiftInfo = GuildGiftInfo.buildNoticeList(payload);
        if (null != guildGiftInfo) {
            bundle.putParcelable("data", guildGiftInfo);
        }
        return bundle;
    }
}
