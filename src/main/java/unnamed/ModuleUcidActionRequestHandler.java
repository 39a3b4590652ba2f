/*
 * Sends one action for a list of user ids within a module. The ucidList string is parsed as a JSON
 * array and put, with moduleId and actionId, into the data object of the client-info envelope.
 * That envelope is posted through a caching, retrying task, and parseResponse returns code and msg
 * for a successful reply.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleUcidActionRequestHandler extends BaseRequestOperation {

    @Override
    public Bundle execute(final Context context, final Request request) throws CodedException, WrappedException {
        final String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setCacheable(true);
        task.setRetryOnFailure(true);
        ClientRequestJson json = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        try {
            // ucidList must hold JSON array text such as "[101,102]"; it is parsed before any key
            // is put, so a parse failure leaves data without all three keys and skips setData.
            JSONArray array = new JSONArray(request.getString("ucidList"));
            data.put("moduleId", request.getLong("moduleId"));
            data.put("ucidList", array);
            // actionId is read as an int while moduleId is read as a long.
            data.put("actionId", request.getInt("actionId"));
            json.setData(data);
        } catch (Exception e) {
            Logger.error(e);
        }
        task.setBody(json.toString());
        HttpClient2.HttpResult response = task.execute();
        return handleResponse(request, response.body);

    }

    /**
     * Success yields a bundle with code and msg. Any other reply throws CodedException with the
     * server's message and code.
     */
    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle b = new Bundle();
        if (response.isSuccessWithData()) {
            b.putLong("code", response.getCode());
            b.putString("msg", response.getMsg());
        }
        if (response.isSuccessWithData()) {
            return b;
        } else {
            throw new CodedException(response.getMsg(), response.getCode());
        }
    }

}
