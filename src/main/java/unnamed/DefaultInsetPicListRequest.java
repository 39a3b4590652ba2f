/*
 * Fetches a list of default inset picture strings and turns the reply into a Bundle. execute sends
 * a cached, compressed request and hands the raw body to handleResponse, which passes the parsed
 * reply to parseResponse. parseResponse copies the code, message, string list and page info into
 * the bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.PageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultInsetPicListRequest extends BaseRequestOperation {
    private static final String TAG = DefaultInsetPicListRequest.class.getSimpleName();

    @Override
    protected Bundle parseResponse(ServerResponse response) {

        Bundle bundle = new Bundle();
        JSONObject jsonObject;
        // A reply without success data yields an empty bundle instead of throwing, unlike the
        // spoke and star list requests.
        if (response.isSuccessWithData()) {
            jsonObject = (JSONObject)response.getData();
            bundle.putLong("code", response.getCode());
            bundle.putString("msg", response.getMsg());
            if(jsonObject != null){
                JSONArray jsonArray = jsonObject.optJSONArray("list");
            	ArrayList<String> picList = new ArrayList<String>();
                // The null check is in the loop condition, so a missing "list" still stores an
                // empty list under getDefaultInsetPicList.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i ++) {
					try {
						picList.add(jsonArray.getString(i));
					} catch (JSONException e) {
						// entries that cannot be read are skipped
					}
                }
                // Page info is stored only when the data object is present, alongside the list.
                bundle.putStringArrayList("getDefaultInsetPicList", picList);
                bundle.putParcelable("page", PageInfo.parse(response.getPage()));
            }
        }
        return bundle;
    }

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        // The URL comes from the request path of the Request, built through ApiUtils with the
        // fixed first argument 2.
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setCacheEnabled(true);
        task.setCompressEnabled(true);
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        // No parameters are added to data, so the body carries only the client info and an empty
        // data object.
        JSONObject data = new JSONObject();
        try {
            requestJson.setData(data);
        } catch (Exception e) {
            // If setting data fails, the error is logged and the request is still sent.
            Logger.error(e);
        }
        task.setBody(requestJson.toString());
        return this.handleResponse(request, task.execute().body);
    }
}
