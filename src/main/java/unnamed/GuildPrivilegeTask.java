/*
 * Fetches the privilege set for one guild. execute sends the request's guildId as the data of a
 * cached, compressed request and passes the reply text to the inherited handleResponse.
 * parseResponse turns the reply's data object into a Privilege stored under privilege, or throws
 * CodedException with the server's message and code when success data is missing.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;

import org.json.JSONObject;

public class GuildPrivilegeTask extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {

        String path = ApiUtils.buildUrl(2, request.getRequestPath());

        CachedRequestTask task = new CachedRequestTask(context, path, request);
        task.setCacheEnabled(true);
        task.setCompressEnabled(true);

        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        // A failure reading guildId or building the object is only logged, so the body is sent
        // without this data.
        try {
            JSONObject data = new JSONObject();
            data.put("guildId", request.getLong("guildId"));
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
            // The whole data object goes to Privilege.parse, and the result travels in the Bundle
            // as a Parcelable.
            data.putParcelable("privilege", Privilege.parse(json));
        }

        if (!serverResponse.isSuccessWithData()) {
            throw new CodedException(serverResponse.getMsg(), serverResponse.getCode());
        }

        return data;
    }
}
