/*
 * WebView client for guide pages that turns a load of the splash's promotion URL into a splash
 * click instead of navigating.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.velritia.cn.activity.UserGuideActivity;

public class GuideWebViewClient extends WebViewClient {

    final UserGuideActivity activity;

    public GuideWebViewClient(UserGuideActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        SplashItem splash = (SplashItem) view.getTag();
        // Only an exact match with the tag's popularizeUrl is intercepted; any other URL returns
        // false and the WebView loads it itself.
        if (url.equals(splash.popularizeUrl)) {
            UserGuideActivity.invokeSplashClick(activity, splash);
            return true;
        }
        return false;
    }
}
