/*
 * Runnable that sends the page the installed games known to the app's package cache, as gameId and
 * packageName pairs, to the callbackId in params.
 */
package unnamed;

import android.webkit.WebView;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.model.pojo.InstalledGameInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class InstalledGamesTask implements Runnable {
	final JSONObject params;
	final WebView webView;

	public InstalledGamesTask(JSONObject params, WebView webView) {
		this.params = params;
		this.webView = webView;
	}

	@Override
	public void run() {
		// The cache is read before the try, so an exception there escapes run and no callback is
		// sent.
		final List<InstalledGameInfo> installedGames = BrivoViaClientApplication.getAppInstance().getInstalledPackageCache().getInstalledGames();
		boolean isSuccess = true;
		String sCallbackId = null;
		String errorMsg = "";
		JSONArray jsArrApp = null;
		try {
			Logger.debug("%s into getInstallGame", "JSBridge#");
			sCallbackId = this.params.getString("callbackId");
			jsArrApp = new JSONArray();
			for (InstalledGameInfo info : installedGames) {
				// Only positive game ids are reported; 0 and negative ids are skipped.
				if (info.gameId > 0) {
					JSONObject jsObj = new JSONObject();
					jsObj.put("gameId", info.gameId);
					jsObj.put("packageName", info.packageName);

					jsArrApp.put(jsObj);
				}
			}
		} catch (Exception ex) {
			// A JSON error still sends a callback, with isSuccess false and the message.
			// sCallbackId is null when callbackId was missing.
			errorMsg = ex.getMessage();
			Logger.error(ex);
			isSuccess = false;
		}
		BrivoViaClientJSBridge.callbackJS(
				(BrowserTab) this.webView, sCallbackId, isSuccess, errorMsg, jsArrApp);
	}
}
