/*
 * Fetches the friend list by posting client info whose data is the JSON object passed in the
 * request's param_json string. It returns code, msg and the parsed FriendInfo list in a Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.im.biz.friend.model.pojo.FriendInfo;

import org.json.JSONObject;

public class FriendListOperation extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        CachedRequestTask cachedRequestTask = new CachedRequestTask(context, ApiUtils.buildUrl(3, request.getRequestPath()), request);
        cachedRequestTask.setCacheEnabled(true);
        cachedRequestTask.setRetryEnabled(true);
        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);

        try {
            // If param_json is missing or is not valid JSON, the error is logged and the body goes
            // out without data.
            JSONObject data = new JSONObject(request.getString("param_json"));
            clientInfo.setData(data);
            Logger.info(data.toString(), new Object[0]);
        } catch (Exception e) {
            Logger.error(e);
        }

        cachedRequestTask.setBody(clientInfo.toString());
        HttpClient2.HttpResult result = cachedRequestTask.execute();
        return this.handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse serverResponse) throws CodedException {
        Bundle bundle = new Bundle();
        // Fields are filled only when the response succeeds with data, and friendList is added
        // only when that data object is non-null. Any other response throws a CodedException with
        // the server's message and code.
        if(serverResponse.isSuccessWithData()) {
            JSONObject data = (JSONObject)serverResponse.getData();
            bundle.putLong("code", serverResponse.getCode());
            bundle.putString("msg", serverResponse.getMsg());
            if(data != null) {
                bundle.putParcelableArrayList("friendList", FriendInfo.parseArray(data));
            }
        }

        if(!serverResponse.isSuccessWithData()) {
            throw new CodedException(serverResponse.getMsg(), serverResponse.getCode());
        } else {
            return bundle;
        }
    }
}
