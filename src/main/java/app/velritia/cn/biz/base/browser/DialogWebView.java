/*
 * A BrowserTab for dialogs: after the parent constructor's standard setup, each constructor
 * switches to software rendering on API 11+, turns off wide viewport and zoom, and clears the
 * long-click listener.
 */
package app.velritia.cn.biz.base.browser;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;

import unnamed.Logger;

public class DialogWebView extends BrowserTab {

    public DialogWebView(Context context) {
        super(context);

        configureSettings();
    }

    public DialogWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        configureSettings();
    }

    public DialogWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        configureSettings();
    }

    private void configureSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                // A failure here is logged, not thrown, so the settings below still apply.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception e) {
                Logger.warn(e);
            }
        }

        WebSettings settings = getSettings();
        settings.setUseWideViewPort(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);

        setLongClickable(false);
        // Runs after the parent's initWebView, so it replaces the consuming listener that method
        // installed.
        setOnLongClickListener(null);
    }
}
