package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

/**
 * Posts a group or friend request to the IM host (or the guild host when "server_type" is 2): the
 * data is the caller-built "param_json", or else the request's own parameters. The bundle holds
 * the reply's code and msg, also as result_state_code and result_msg; a failed reply throws CodedException.
 */
public class GroupJsonPostTask extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        int provider = request.contains("server_type") ? request.getInt("server_type") : 3;
        CachedRequestTask task = new CachedRequestTask(context, ApiUtils.buildUrl(provider, request.getRequestPath()), request);
        task.setCompressEnabled(true);
        task.setEncryptEnabled(true);
        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        try {
            JSONObject data;
            if (request.contains("param_json")) {
                data = new JSONObject(request.getString("param_json"));
            } else {
                data = new JSONObject();
                for (String key : request.keySet()) {
                    if (!"server_type".equals(key)) {
                        data.put(key, request.get(key));
                    }
                }
            }
            clientInfo.setData(data);
        } catch (Exception e) {
            Logger.error(e);
        }
        task.setBody(clientInfo.toString());
        return handleResponse(request, task.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        if (!response.isSuccess()) {
            throw new CodedException(response.getMsg(), response.getCode());
        }
        return codeAndMsg(response);
    }

    static Bundle codeAndMsg(ServerResponse response) {
        Bundle bundle = new Bundle();
        bundle.putLong("code", response.getCode());
        bundle.putString("msg", response.getMsg());
        bundle.putInt("result_state_code", response.getCode());
        bundle.putString("result_msg", response.getMsg());
        return bundle;
    }
}
