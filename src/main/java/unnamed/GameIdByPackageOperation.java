/*
 * Maps installed package names to server game ids. execute sends the request's "gameList" JSON
 * array as the data array of a signed call and saves the request's updateType in a field.
 * parseResponse writes that value into the raw reply and converts data.list into an object keyed
 * by package name, returned as a string under "gameIdInfos". A failed reply or a JSONException
 * raises a WrappedException.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameIdByPackageOperation extends BaseRequestOperation {
    public static int DEFAULT_TYPE = 0;
    public static int TYPE_PKG = 2;

    public static String KEY_GAME_LIST = "gameList";
    public static String KEY_UPDATE_TYPE = "updateType";
    public static String KEY_GID_EFFECTIVE_TIME = "gids_effective_time";

    /**
     * Three days is 259,200,000 ms, which still fits in an int.
     */
    public static int EXPIRE_3_DAYS_MS = 1000 * 60 * 60 * 24 * 3;
    public static int ONE_DAY_MS = 1000 * 60 * 60 * 24;
    /**
     * The product is computed in int and then widened; at 86,400,000 it does not overflow.
     */
    public static long ONE_DAY_MS_LONG = 1000 * 60 * 60 * 24;

    public static String KEY_GAME_ID_INFOS = "gameIdInfos";
    /**
     * Holds the same text as KEY_UPDATE_TYPE, but is used to write into the reply JSON rather than
     * to read the request.
     */
    public static String KEY_UPDATE_TYPE_JSON = "updateType";


    private int updateType;

    @Override
    public Bundle execute(Context context, Request request)
            throws CodedException, WrappedException {
        String uri = ApiUtils.buildUrl(context, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, uri, request);

        task.setCommonParams(true);
        task.setSigned(true);

        ClientRequestJson json = ApiUtils.getClientInfo(context);

        try {
            JSONArray arr =new JSONArray( request.getString(KEY_GAME_LIST));
            json.setDataArray(arr);
        } catch (JSONException e) {
            Logger.logException(e);
        }
        task.setBody(json.toString());

        HttpClient2.HttpResult result = task.execute();
        Logger.logInfo("%s GameIdByPackageOperation execute get result body : " + result.body, "Pkg#");
        // This must be set before handleResponse, because parseResponse reads it on the same
        // instance.
        updateType = request.getInt(KEY_UPDATE_TYPE);
        return handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response)
            throws WrappedException {
        Bundle result = new Bundle();
        if (response.isSuccess()) {

            JSONObject json;
            try {
                json = response.getRawJson();
                if (json != null) {
                    json.put(KEY_UPDATE_TYPE_JSON, updateType);
                    JSONObject gidsInfos = convertGameIdArrayToKeyValueObject(json);
                    result.putString(KEY_GAME_ID_INFOS, gidsInfos.toString());
                }
            } catch (JSONException e1) {
                Logger.logError(e1);
                throw new WrappedException();
            }

        } else {
            throw new WrappedException();
        }
        return result;
    }

    /**
     * Builds {packageName: {game_id, game_name}} from data.list, adding game_name only when the
     * entry has gameName; for example, the entry {"packageName":"p.a","gameId":"12"} yields
     * {"p.a":{"game_id":"12"}}. A repeated package name keeps the last entry, and a JSONException
     * stops the loop but still returns the entries mapped so far.
     */
    private JSONObject convertGameIdArrayToKeyValueObject(JSONObject json) {
        JSONObject result = new JSONObject();
        try {
            JSONObject data = json.getJSONObject("data");
            if (data != null) {
                JSONArray list = data.getJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject jsonIncrKaInfo = new JSONObject();
                        jsonIncrKaInfo.put("game_id", list.getJSONObject(i).getString("gameId"));
                        if (list.getJSONObject(i).has("gameName")) {
                            jsonIncrKaInfo.put("game_name", list.getJSONObject(i).getString("gameName"));
                        }
                        result.put(list.getJSONObject(i).getString("packageName"), jsonIncrKaInfo);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.logWarn("Pkg#InstalledGamesManager convertGameIdArrayToKeyValueObject get JSONException:" + e);
        }
        return result;
    }
}
