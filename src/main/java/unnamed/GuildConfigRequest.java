/*
 * Asks the server for two config values, spokesmanMax and customMemberMax, by naming them in
 * configNameList, and returns them in a Bundle. execute sends a cached, compressed request and
 * hands the body to handleResponse, which calls parseResponse.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuildConfigRequest extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setCacheEnabled(true);
        task.setCompressEnabled(true);
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("spokesmanMax");
            jsonArray.put("customMemberMax");
            data.put("configNameList", jsonArray);
            requestJson.setData(data);
        } catch (Exception e) {
            Logger.error(e);
        }
        task.setBody(requestJson.toString());
        return this.handleResponse(request, task.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle bundle = new Bundle();
        // A reply without success data throws WrappedException instead of returning an empty
        // bundle.
        if (response.isSuccessWithData()) {
            bundle.putLong("code", response.getCode());
            bundle.putString("msg", response.getMsg());
            // Missing keys fall back to 20, so data {"spokesmanMax":5} gives spokeNumber 5 and
            // customMemberMax 20; note the bundle key spokeNumber differs from the server name.
            bundle.putInt("spokeNumber", ((JSONObject)response.getData()).optInt("spokesmanMax", 20));
            bundle.putInt("customMemberMax", ((JSONObject)response.getData()).optInt("customMemberMax", 20));
        } else {
            throw new WrappedException();
        }
        return bundle;
    }
}
