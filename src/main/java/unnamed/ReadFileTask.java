/*
 * Runnable that reads a text file from the app's html directory and returns its contents to the
 * page's callbackId. The path from params is appended to that directory and checked with
 * isWithinDir before reading. A path outside the directory, or a null read result, yields an empty
 * string with isSuccess false.
 */
package unnamed;

import android.webkit.WebView;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReadFileTask implements Runnable {
    final JSONObject params;
    final WebView webView;

    public ReadFileTask(JSONObject params, WebView webView) {
        this.params = params;
        this.webView = webView;
    }

    @Override
    public void run() {
        String callbackId = null;
        String errorMsg = "";
        boolean isSuccess = true;

        String html = "";
        try {
            callbackId = params.getString("callbackId");
            String htmlDir = String.valueOf(PageNavigator.getHtmlDir(
                    BrivoViaClientApplication.getAppInstance()));
            String path = htmlDir + params.getString("path");
            String encoding = params.getString("encoding");

            html = isWithinDir(htmlDir, path) ? FileUtils2.readTextCached(path, encoding) : null;
            if (html != null) {
                // escape quotes before handing the text back to JS
                html = BrivoViaClientJSBridge.getQuotePattern().matcher(html).replaceAll("\\'");
            } else {
                html = "";
                isSuccess = false;
            }
        } catch (JSONException ex) {
            Logger.warn(ex);
            isSuccess = false;
            errorMsg = ex.getMessage();
        }

        BrivoViaClientJSBridge.callbackJS(
                (BrowserTab) webView, callbackId, isSuccess, errorMsg, html);
    }

    private static boolean isWithinDir(String baseDir, String path) {
        try {
            // Canonical paths resolve '..' and symbolic links, so a path such as 'a/../../x' is
            // judged by where it really points.
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling such as /data/html2 from matching the base
            // /data/html.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            Logger.warn(e);
            return false;
        }
    }
}
