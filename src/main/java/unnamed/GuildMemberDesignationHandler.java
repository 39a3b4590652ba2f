/*
 * Sends a request that sets a guild member's designation and, on success, returns the submitted
 * ucid and designation in the result Bundle. execute stores both values in instance fields while
 * building the request, and parseResponse reads those fields, so the result reflects the latest
 * execute on this instance rather than anything in the server reply.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class GuildMemberDesignationHandler extends BaseRequestOperation {

    public GuildMemberDesignationHandler() {
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle targetBundle = new Bundle();
        if (response.isSuccessWithData()) {
            // These values come from the fields set in execute, not from the response data.
            targetBundle.putLong("ucid", ucid);
            targetBundle.putString("designation", designation);
        }
        if (!response.isSuccessWithData()) {
            throw new CodedException(response.getMsg(), response.getCode());
        } else {
            return targetBundle;
        }
    }

    /**
     * If execute throws before assigning them, they keep their previous values, or 0 and null on a
     * fresh instance.
     */
    private long ucid;
    private String designation;

    @Override
    public Bundle execute(Context context, Request request) throws CodedException,
            WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setReadCache(true);
        task.setWriteCache(true);
        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        // A missing request key is only logged, and the request still goes out with whatever
        // fields were set before the failure.
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("guildId", request.getLong("guildId"));
            this.ucid = request.getLong("ucid");
            jsonObj.put("ucid", ucid);
            this.designation = request.getString("designation");
            jsonObj.put("designation", designation);
            clientInfo.setData(jsonObj);
        } catch (Exception e) {
            Logger.log(e);
        }
        Logger.log(clientInfo.toString());
        task.setRequestBody(clientInfo.toString());
        HttpClient2.HttpResult result = task.execute();
        Logger.log(result.body);
        return handleResponse(request, result.body);
    }

}
