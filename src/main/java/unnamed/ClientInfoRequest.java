/*
 * Posts client details to a versioned URL with cache read, write and forced refresh on, then
 * returns null without reading the reply. The details are the uuid, plus the ucid and network type
 * when they are sent. parseResponse also returns null.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class ClientInfoRequest extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException {
        String url = ApiUtils.buildUrl(request.getRequestPath(), 5);
        CachedRequestTask task = new CachedRequestTask(context, url, request);

        Logger.debug(url);
        JSONObject data = new JSONObject();
        try {
            data.put("uuid", request.getString("uuid"));
            // A ucid of 0 is left out, and a nonzero ucid is sent as a string; for example, 42
            // becomes "42".
            if (request.getInt("ucid") != 0) {
                data.put("ucid", String.valueOf(request.getInt("ucid")));
            }
            // The network type is sent only when it differs from the Wi-Fi name, so Wi-Fi clients
            // send no nt field.
            if (!NetworkState.WIFI.getName().equals(request.getString("nt")))
            {
                data.put("nt", request.getString("nt"));
            }
        } catch (Exception e){
            Logger.error(e);
        }

        Logger.debug(data.toString());

        task.setReadCache(true);
        task.setWriteCache(true);
        task.setForceRefresh(true);
        task.setUseCache(true);
        task.setBody(data.toString());
        task.setTag("BrivoViaClient");

        // do http request
        task.execute();

        return null;
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) {
        return null;
    }
}
