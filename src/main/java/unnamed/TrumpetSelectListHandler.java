/*
 * Fetches the groups a guild can message. execute posts an encrypted, cache-enabled request with
 * the guild id and a "type" value taken from the request, then passes the reply body to
 * handleResponse. parseResponse turns the reply's "list" array into TrumpetSelectListInfo items
 * stored under "dataList".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.management.speaker.model.TrumpetSelectListInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取可以发群发的对象列表
 */
public class TrumpetSelectListHandler extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setCacheEnabled(true);
        task.setEncrypted(true);

        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        // If a put fails, the exception is only printed and clientInfo is sent without data.
        try {
            data.put("guildId", request.getLong("guildId"));
            data.put("type", request.getInt("type"));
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
        // A reply lacking success or data raises CodedException with the server's message and
        // code.
        if (!r.isSuccessWithData()) {
            throw new CodedException(r.getMsg(), r.getCode());
        }
        // The array is read from the "list" field of the reply's data object.
        ArrayList<TrumpetSelectListInfo> selectList = TrumpetSelectListInfo.parse(JsonUtils2.getArray((JSONObject) r.getData(),
                "list"));
        // A null parse result leaves the bundle without "dataList", so getParcelableArrayList on
        // it yields null.
        if (selectList != null) {
            bundle.putParcelableArrayList("dataList", selectList);
        }
        return bundle;
    }
}
