/*
 * Asks the server about a mobile number. execute posts the request's mobile string and
 * needCheckMoibleExist int in a cached, compressed request. parseResponse returns an empty Bundle
 * on success or throws CodedException with the server's message and code otherwise, so the caller
 * learns the outcome only from whether an exception is thrown.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class MobileExistTask extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        // This task uses the three-argument buildUrl form, as MobileVerifyTask does, unlike the
        // guild tasks.
        String path = ApiUtils.buildUrl(1, request.getRequestPath(), 1);

        CachedRequestTask task = new CachedRequestTask(context, path, request);
        task.setCacheEnabled(true);
        task.setCompressEnabled(true);

        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject data = new JSONObject();
            data.put("mobile", request.getString("mobile"));
            // The Request key and the JSON name are the same string, so both must stay exactly as
            // written.
            data.put("needCheckMoibleExist", request.getInt("needCheckMoibleExist"));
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
        if (!serverResponse.isSuccessWithData()) {
            throw new CodedException(serverResponse.getMsg(), serverResponse.getCode());
        }
        return data;
    }
}
