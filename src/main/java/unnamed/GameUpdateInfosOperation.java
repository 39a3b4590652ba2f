/*
 * Sends a list of game update infos and returns the reply, converted by JsonUtils.buildPkgMap, as
 * a string under "gameUpdateInfos". execute uses a signed, compressed call whose data array is the
 * request's "gameUpdateInfos" string parsed as JSON.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameUpdateInfosOperation extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String uri = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, uri, request);

        task.setCommonParams(true);
        task.setSigned(true);
        // Among the operations here, this is the only one that turns on compression.
        task.setCompressed(true);


        ClientRequestJson json = ApiUtils.getClientInfo(context);
        try {
            JSONArray data = new JSONArray(request.getString("gameUpdateInfos"));
            json.setDataArray(data);
        } catch (JSONException e) {
            // A malformed "gameUpdateInfos" string is only logged, and the body goes out with the
            // client info alone.
            Logger.logException(e);
        }

        task.setBody(json.toString());
        HttpClient2.HttpResult result = task.execute();
        Logger.logInfo("%s GameUpdateInfosOperation get result %s", "follow", result.body);
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response)
            throws WrappedException {
        Bundle result = new Bundle();
        if (response.isSuccessWithData()) {
            JSONObject dataJson = (JSONObject) response.getData();
            try {
                dataJson = JsonUtils.buildPkgMap(dataJson);
                result.putString("gameUpdateInfos", dataJson.toString());
            } catch (Exception e) {
                // A failed conversion is only logged, so a successful reply can still return an
                // empty bundle.
                Logger.logError(e);
            }
        } else {
            throw new WrappedException();
        }
        return result;
    }
}
