/*
 * Posts a signed request with the data package install paths as a parameter map instead of a JSON
 * body, with forced refresh off. The reply's "datapkgApkpkgs" array becomes a list of Packet
 * objects under "data_package_infos". parseResponse never throws a JSONException; it returns
 * whatever packets were parsed before an error, possibly none.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.pojo.Packet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataPackageRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(context, request.getRequestPath());
        Logger.debug("%s execute pkg path : " + request.getString("datapkgInstallPaths"), "Pkg#");
        // Initial capacity is 0; the map grows on the single put.
        HashMap<String, String> params = new HashMap<>(0);
        params.put("datapkgInstallPaths", request.getString("datapkgInstallPaths"));

        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setForceRefresh(false);
        task.setSignRequest(true);
        task.setParams(params);
        task.setMethod(HttpClient2.HttpMethod.POST);

        HttpClient2.HttpResult result = task.execute();
        Logger.debug("%s execute result body : " + result.body, "Pkg#");
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) {
        ArrayList<Packet> packets = new ArrayList<>(0);
        try {
            // Reads the raw top-level JSON, not the data field.
            JSONObject rawJson = response.getRawJson();
            if (rawJson != null) {
                // getJSONArray throws JSONException when the key is absent or is not an array, and
                // the catch below then leaves the list empty.
                JSONArray array = rawJson.getJSONArray("datapkgApkpkgs");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // Elements are parsed in array order and must be JSON objects.
                        packets.add(Packet.parse((JSONObject) array.get(i)));
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error(e);
        }

        Bundle data = new Bundle();
        data.putParcelableArrayList("data_package_infos", packets);
        return data;
    }
}
