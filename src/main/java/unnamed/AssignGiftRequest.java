/*
 * Sends a sceneId plus a list of ucid values to the built URL and returns the server's result as
 * one Parcelable. execute layers the fields onto the client info, runs a CachedRequestTask and
 * hands the reply body to handleResponse. parseResponse throws CodedException on any reply that is
 * not success-with-data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.gift.model.parcel.AssignGiftInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分配奖品
 */
public class AssignGiftRequest extends BaseRequestOperation {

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
            // ucidList arrives as JSON text and is parsed here, so "[101,102]" becomes a
            // two-element array. Text that is not a JSON array throws JSONException, which is
            // logged; setData is then skipped and the request goes out without sceneId or
            // ucidList.
            toData.put("ucidList", new JSONArray(request.getString("ucidList")));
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
        if (payload != null) {
            AssignGiftInfo assignGiftInfo = AssignGiftInfo.parse(payload);
            // One AssignGiftInfo is stored under "failureList", not an ArrayList, so it must be
            // read back with getParcelable.
            bundle.putParcelable("failureList", assignGiftInfo);
        }
        return bundle;
    }
}
