/*
 * Fetches the notification list. execute posts the request's raw "body" string to host 1 of
 * provider 1, with the common query plus a version_code parameter added through
 * JsonUtils.appendParams. parseResponse builds a list sorted by msgId.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.other.NotificationResult;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationListOperation extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {

        String url = ApiUtils.buildUrl(context, request.getRequestPath(), 1);

        String postBodyJson = request.getString("body");

        JSONObject json = new JSONObject();
        JsonUtils2.putValue(json, "version_code", InstalledGames.getVersionCode(context));
        String signUrl = JsonUtils.appendParams(json, url, true, false);

        CachedRequestTask rt = new CachedRequestTask(context, signUrl, request);
        rt.setUseCache(true);
        // The cache may be read, but this reply is not saved to it.
        rt.setSaveCache(false);
        rt.setPost(true);
        rt.setBody(postBodyJson);
        HttpClient2.HttpResult result = rt.execute();
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonParam = response.getRawJson();
            if (jsonParam != null && jsonParam.has("total") && jsonParam.getInt("total") != 0) {
                JSONArray jsonArray = jsonParam.getJSONArray("noticelist");
                if (jsonArray != null) {
                    ArrayList<NotificationResult> list = new ArrayList<NotificationResult>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        NotificationResult result = NotificationResult.parse(jsonArray.getJSONObject(i));
                        list.add(result);
                    }
                    // Sorting is by ascending msgId.
                    Collections.sort(list,new NotificationComparator(this));
                    bundle.putParcelableArrayList("notification_list", list);
                }
            }
        } catch (Exception e) {
            Logger.logWarn(e);
        }
        return bundle;
    }

}
