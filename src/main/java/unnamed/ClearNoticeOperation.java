/*
 * Sends a request to clear notices and turns the reply into a bundle with a "result" flag and an
 * "id". execute builds an encrypted, gzipped JSON body from the request's "id" and a derived
 * clearall flag. It then passes the server reply to handleResponse, which uses parseResponse here
 * to read both values from the data object.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ClearNoticeOperation  extends BaseRequestOperation{

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {

        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setGzipEnabled(true);
        task.setEncryptEnabled(true);

        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject reqData =  new JSONObject();

            int id = request.getInt("id");
            // clearall is 0 for a positive id and 1 otherwise. For example, id 7 gives
            // {"id":7,"clearall":0} and id 0 gives {"id":0,"clearall":1}.
            int clearall = id > 0 ? 0 : 1;

            reqData.put("id", id);
            reqData.put("clearall", clearall);
            requestJson.setData(reqData);
        } catch (JSONException e) {
            // A JSON error is only logged, so the body can still go out without the data block.
            Logger.error(e);
        }
        task.setBody(requestJson.toString());

        return handleResponse(request, task.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response)
            throws WrappedException {
        Bundle bundle = new Bundle();
        // A failed response throws WrappedException. So does data lacking a boolean "result" or an
        // int "id", so callers never receive a half-filled bundle.
        if(response.isSuccessWithData()){
            try {
                JSONObject data=new JSONObject(response.getData().toString());
                bundle.putBoolean("result", data.getBoolean("result"));
                bundle.putInt("id", data.getInt("id"));
            } catch (Exception e) {
                throw new WrappedException();
            }
        }else{
            throw new WrappedException();
        }
        return bundle;
    }
}
