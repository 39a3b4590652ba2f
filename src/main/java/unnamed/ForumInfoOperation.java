/*
 * Requests information for one forum by "fid". The reply's data object is returned parsed as a
 * ForumInfo parcel under "forum_info_result", after going through handleResponse and
 * parseResponse.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.forum.ForumInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumInfoOperation extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setGzipEnabled(true);
        task.setEncryptEnabled(true);

        final JSONObject reqData =  new JSONObject();
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            reqData.put("fid", request.getInt("fid"));
            requestJson.setData(reqData);

        } catch (JSONException e) {
            // A JSON error is only logged, so the body can go out without the fid.
            Logger.error(e);
        }
        task.setBody(requestJson.toString());

        return handleResponse(request, task.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response)
            throws WrappedException {
        Bundle bundle = new Bundle();
        // A failed or data-less response throws WrappedException, and so does any exception from
        // parsing. A bundle is returned only after ForumInfo.parse has run.
        if(response.isSuccessWithData()){

            try {
                bundle.putParcelable("forum_info_result", ForumInfo.parse(new JSONObject(response.getData().toString())));
            } catch (Exception e) {
                throw new WrappedException();
            }
        }else{
            throw new WrappedException();
        }
        return bundle;
    }

}
