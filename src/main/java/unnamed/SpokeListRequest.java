/*
 * Fetches the spoke list for the guildId in the Request and returns it in a Bundle with page info.
 * execute sends a cached, compressed request with a fixed page query built from 1 and 50, and
 * hands the body to handleResponse, which calls parseResponse. parseResponse throws
 * WrappedException when the reply carries no success data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import cn.brivovia.guild.biz.home.modle.Spoke;

import org.json.JSONObject;

public class SpokeListRequest extends BaseRequestOperation {
    
    private static final String TAG = SpokeListRequest.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setCacheEnabled(true);
        task.setCompressEnabled(true);
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        try {
            // The guildId must be on the Request; a failure here or below is logged and the body
            // is still sent.
            data.put("guildId", request.getLong("guildId"));
            requestJson.setData(data);
            // The page query never changes, so this class asks for the same one page each time.
            requestJson.setPageInfo(ApiUtils.buildPageQuery(1, 50, ""));
        } catch (Exception e) {
            Logger.error(e);
        }
        task.setBody(requestJson.toString());
        return this.handleResponse(request, task.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle bundle = new Bundle();
        JSONObject jsonObject;
        if (response.isSuccessWithData()) {
            jsonObject = (JSONObject)response.getData();
            bundle.putLong("code", response.getCode());
            bundle.putString("msg", response.getMsg());
            // A null data object gives a bundle with just code and msg.
            if(jsonObject != null){
                // Spoke.parse receives null when "list" is missing, since optJSONArray returns
                // null for an absent key.
                bundle.putParcelableArrayList("spokeList", Spoke.parse(jsonObject.optJSONArray("list")));
                bundle.putParcelable("page", PageInfo.parse(response.getPage()));
            }
        } else {
            // The throw lets the caller's error path handle a reply without success data, unlike
            // the module and picture requests.
            throw new WrappedException();
        }
        return bundle;
    }
}
