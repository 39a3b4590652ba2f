/*
 * Bridges comment pages and browser tabs. openCommentPage wraps a CommentParameter in a Bundle and
 * asks Navigator to open a page for a result. parseCommentParameter builds that parameter from a
 * script-supplied JSON object, falling back to defaults for missing fields.
 */
package unnamed;

import android.os.Bundle;
import android.webkit.WebView;

import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.biz.comment.CommentParameter;
import app.velritia.cn.biz.stat.StatInfo;

import org.json.JSONObject;

public class CommentNavigator {
    /**
     * The WebView passed in must be a BrowserTab, or the cast throws ClassCastException before any
     * page is opened.
     */
    public static void openCommentPage(WebView webView, CommentParameter parameter) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("parameter", parameter);
        Navigator.openPageForResult((BrowserTab)webView,
                1057,
                bundle,
                101);
    }

    /**
     * Returns null when params is null or has no "gameInfo" object. For
     * {"gameInfo":{"gameId":"42"}} the result has gameId "42", gameVersion "" and no statInfo.
     * statInfo is created only when a "statInfo" object is present, and then each of action, a1,
     * a2 and a3 defaults to "".
     */
    public static CommentParameter parseCommentParameter(JSONObject params) {
        CommentParameter parameter = null;
        if (params != null) {
            JSONObject gameObject = params.optJSONObject("gameInfo");
            if (gameObject != null) {
                parameter = new CommentParameter();
                parameter.gameId = gameObject.optString("gameId", "-1");
                parameter.gameVersion = gameObject.optString("gameVersion", "");
                JSONObject statInfoObject = params.optJSONObject("statInfo");
                if (statInfoObject != null) {
                    parameter.statInfo = new StatInfo();
                    parameter.statInfo.action = statInfoObject.optString("action", "");
                    parameter.statInfo.a1 = statInfoObject.optString("a1", "");
                    parameter.statInfo.a2 = statInfoObject.optString("a2", "");
                    parameter.statInfo.a3 = statInfoObject.optString("a3", "");
                }
            }
        }
        return parameter;
    }
}
