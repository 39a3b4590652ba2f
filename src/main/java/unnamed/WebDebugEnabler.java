package unnamed;

import android.webkit.WebView;

/**
 * Add web log option for debug builds only.
 */
class WebDebugEnabler implements Runnable {
    final LogLevelManager manager;

    WebDebugEnabler(LogLevelManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
