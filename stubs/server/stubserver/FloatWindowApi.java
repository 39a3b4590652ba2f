// Part of the client API stand-in (ApiServer): the float-window service (layout.floatWindow.list), kept in the server's collections.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records: layout.floatWindow.Config {gameId, pkgName, expiredTime, showIconUrl, hideIconUrl,
 * minimumIconUrl, items[] of {name, itemUrl, itemShowIcon, statistic, needLogin}} keyed by gameId.
 * The list answers the configs of the games the client names (each by gameId and pkgName).
 */
public class FloatWindowApi implements ApiServer.Handler {
    static final String CONFIGS = "layout.floatWindow.Config";

    @Override
    public Object handle(ApiServer server, String service, JSONObject data, JSONObject page, long ucid)
            throws ApiServer.Failure, JSONException {
        if (!"layout.floatWindow.list".equals(service)) {
            throw new ApiServer.Failure(ApiServer.BAD_REQUEST, "unknown service " + service);
        }
        JSONArray games = data.optJSONArray("list");
        JSONArray list = new JSONArray();
        for (int i = 0; games != null && i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            JSONObject config = server.collection(CONFIGS).get(game.optString("gameId"));
            if (config != null && config.optString("pkgName").equals(game.optString("pkgName"))) {
                list.put(config);
            }
        }
        return new JSONObject().put("list", list);
    }
}
