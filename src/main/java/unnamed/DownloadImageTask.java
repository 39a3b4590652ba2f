/*
 * Downloads an image that a page asks for. It reads callbackId and url from the request and
 * derives a file name from the url. Only absolute http or https urls with a file name go to the
 * application's image download manager, which gets the tab and callbackId so it can report back.
 * Any other url gets an immediate failure callback through JsBridgeDispatcher.sendCallback.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebView;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;

import java.util.Locale;

import org.json.JSONObject;

public final class DownloadImageTask implements Runnable {
    final JSONObject request;
    final WebView webView;

    public DownloadImageTask(JSONObject requestJson, WebView webView) {
        this.request = requestJson;
        this.webView = webView;
    }

    @Override // java.lang.Runnable
    public void run() {
        String callbackId = null;
        String url = null;
        String fileName = null;
        Uri imageURI = null;
        // Read errors are only logged; fields read before the failure stay set, and the checks
        // below decide the outcome.
        try {
            callbackId = this.request.getString("callbackId");
            url = this.request.getString("url");
            imageURI = Uri.parse(url);
            fileName = BrivoViaClientJSBridge.getFileNameFromUrl(url);
            Logger.log("%s downloadImage url: %s", "JSBridge#", url);
        } catch (Exception e) {
            Logger.log(e);
        }
        try {
            String lowerName = fileName == null ? "" : fileName.toLowerCase(Locale.getDefault());
            String schemeName = imageURI == null ? "" : imageURI.getScheme();
            // The scheme is compared without case, so HTTPS urls also pass; a url without a scheme
            // gives null, which matches neither.
            if (imageURI != null && ("http".equalsIgnoreCase(schemeName) || "https".equalsIgnoreCase(schemeName)) && fileName != null) {
                // names without a known image extension are saved as jpg
                String imageName = !lowerName.endsWith("png") && !lowerName.endsWith("jpg") && !lowerName.endsWith("jpeg") && !lowerName.endsWith("gif")
                        ? fileName + ".jpg" : fileName;
                // The file goes into the app's images directory, and an unrecognised name gets an
                // extra suffix, so photo.webp is saved as photo.webp.jpg.
                String imagePath = JsonUtils.getImagesDir(BrivoViaClientApplication.getAppInstance()).getAbsolutePath() + "/" + imageName;
                BrivoViaClientApplication.getAppInstance().getImageDownloadManager().downloadImage(url, imagePath, (BrowserTab) this.webView, callbackId);
            } else if (callbackId != null) {
                JSONObject callbackJson = BrivoViaClientJSBridge.genCallbackJson(false, "url error:" + url, "");
                JsBridgeDispatcher.sendCallback((BrowserTab) this.webView, callbackId, callbackJson);
            }
        } catch (Exception e2) {
            Logger.log(e2);
        }
    }
}
