/*
 * Fetches a guild's trumpet information. execute sends an encrypted, cache-enabled request
 * carrying only the guild id and passes the reply body to handleResponse. parseResponse converts a
 * server reply into a bundle holding one TrumpetInfo under "dataList".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.management.speaker.model.TrumpetInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群喇叭信息
 */
public class TrumpetInfoHandler extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setCacheEnabled(true);
        task.setEncrypted(true);

        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        try {
            // If put fails, the exception is only printed and clientInfo is sent without data.
            data.put("guildId", request.getLong("guildId"));
            clientInfo.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.setBody(clientInfo.toString());

        return handleResponse(request, task.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse r) throws CodedException {
        Bundle bundle = new Bundle();
        // A reply lacking success or data becomes a CodedException with the server's message and
        // code.
        if (!r.isSuccessWithData()) {
            throw new CodedException(r.getMsg(), r.getCode());
        }
        TrumpetInfo dataList = TrumpetInfo.buildDataList((JSONObject) r.getData());
        // When buildDataList yields null, the bundle is returned empty, so readers must allow for
        // a missing "dataList" key.
        if (dataList != null) {
            bundle.putParcelable("dataList", dataList);
        }
        return bundle;
    }
}
