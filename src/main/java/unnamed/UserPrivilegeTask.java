/*
 * Fetches one member's privileges in a guild and returns them together with that member's ucid.
 * execute posts guildId and ucid and keeps the ucid in a field, so that parseResponse can later
 * add it beside the parsed Privilege. A failure reply throws CodedException with the server's
 * message and code.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;

import org.json.JSONObject;

/**
 * 获取公会用户权限信息
 */
public class UserPrivilegeTask extends BaseRequestOperation {
    /**
     * Holds the ucid of the latest execute call; parseResponse copies it into the result, so
     * execute must have run first on this instance.
     */
    private long ucid;

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {

        String path = ApiUtils.buildUrl(2, request.getRequestPath());

        CachedRequestTask task = new CachedRequestTask(context, path, request);
        task.setCacheEnabled(true);
        task.setCompressEnabled(true);

        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject data = new JSONObject();
            data.put("guildId", request.getLong("guildId"));
            data.put("ucid", request.getLong("ucid"));
            this.ucid = request.getLong("ucid");
            clientRequestJson.setData(data);
        } catch (Exception e) {
            Logger.error(e);
        }

        Logger.debug(clientRequestJson.toString());
        task.setBody(clientRequestJson.toString());
        HttpClient2.HttpResult httpResult = task.execute();
        Logger.debug(httpResult.body);
        return this.handleResponse(request, httpResult.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse serverResponse) throws CodedException {

        Bundle data = new Bundle();
        if (serverResponse.isSuccessWithData()) {
            JSONObject json = (JSONObject) serverResponse.getData();
            // A success reply without data returns an empty Bundle, with neither privilege nor
            // ucid.
            if (json != null) {
                data.putParcelable("privilege", Privilege.parse(json));
                data.putLong("ucid", this.ucid);
            }
        }

        if (!serverResponse.isSuccessWithData()) {
            throw new CodedException(serverResponse.getMsg(), serverResponse.getCode());
        }

        return data;
    }
}
