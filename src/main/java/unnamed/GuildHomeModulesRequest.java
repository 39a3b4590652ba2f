/*
 * Loads the guild home page modules for one guild and returns them in a Bundle with page info.
 * execute copies guildId and isCustom from the Request into the data object, sends a cached,
 * compressed request and hands the body to handleResponse, which calls parseResponse.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.home.modle.PageModule;

import org.json.JSONObject;

public class GuildHomeModulesRequest extends BaseRequestOperation {
    private static final String TAG = GuildHomeModulesRequest.class.getSimpleName();

    @Override
    protected Bundle parseResponse(ServerResponse response) {

        Bundle bundle = new Bundle();
        JSONObject jsonObject;
        // A reply without success data returns an empty bundle instead of throwing.
        if (response.isSuccessWithData()) {
            jsonObject = (JSONObject)response.getData();
            bundle.putLong("code", response.getCode());
            bundle.putString("msg", response.getMsg());
            // A null data object leaves only code and msg in the bundle.
            if(jsonObject != null){
                // PageModule.parse receives null when "list" is missing, since optJSONArray
                // returns null for an absent key.
                bundle.putParcelableArrayList("pageModuleList", PageModule.parse(jsonObject.optJSONArray("list")));
                bundle.putParcelable("page", PageInfo.parse(response.getPage()));
            }
        }
        return bundle;
    }

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setCacheEnabled(true);
        task.setCompressEnabled(true);
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        try {
            // Both values must have been put on the Request by its creator; a failure here is
            // logged and the request still goes out.
            data.put("guildId", request.getLong("guildId"));
            data.put("isCustom", request.getInt("isCustom"));
            requestJson.setData(data);
        } catch (Exception e) {
            Logger.error(e);
        }
        task.setBody(requestJson.toString());
        return this.handleResponse(request, task.execute().body);
    }
}
