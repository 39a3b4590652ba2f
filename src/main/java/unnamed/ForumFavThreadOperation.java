/*
 * Sends a thread id and an isdel flag, and returns the reply's "data" object parsed as a
 * ForumFavThread parcel under "data". execute builds the encrypted, gzipped body and logs the raw
 * reply. It then passes the reply to handleResponse, which uses parseResponse here.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.pojo.ForumFavThread;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumFavThreadOperation extends BaseRequestOperation{

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setGzipEnabled(true);
        task.setEncryptEnabled(true);

        final JSONObject reqData =  new JSONObject();
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            reqData.put("tid", request.getInt("tid"));
            // Both values are read as ints from the request and sent unchanged.
            reqData.put("isdel", request.getInt("isdel"));
            requestJson.setData(reqData);
        } catch (JSONException e) {
            Logger.error(e);
        }
        task.setBody(requestJson.toString());
        HttpClient2.HttpResult result = task.execute();

        Logger.debug("%s ForumFavThreadOperation get result %s", "forum", result.body);
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response)
            throws WrappedException {
        Bundle bundle = new Bundle();
        // Only isSuccess is checked, not whether data is present. A missing or unparsable "data"
        // is only logged and an empty bundle is returned, whereas a failed response throws
        // WrappedException.
        if(response.isSuccess()){
            JSONObject rawJsonObj = response.getRawJson();
            try {
                // The data object is serialized and parsed into a new JSONObject, so
                // ForumFavThread.parse works on its own copy.
                bundle.putParcelable("data",ForumFavThread.parse(new JSONObject(rawJsonObj.getJSONObject("data").toString())));
            } catch (Exception e) {
                Logger.error(e);
            }
        }else{
            throw new WrappedException();
        }
        return bundle;
    }

}
