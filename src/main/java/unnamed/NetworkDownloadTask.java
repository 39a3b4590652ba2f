/*
 * Job started by downloadImage that fetches url into path + ".tmp" and leaves the rest to
 * ImageDownloadCallback. If the URL is null, the network is unavailable, or anything throws before
 * downloadToStream returns, it clears the pending mark and sends a failure callback that names
 * key.
 */
package unnamed;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.biz.util.NativeUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

class NetworkDownloadTask implements Runnable {
	final ImageDownloadManager owner;
	final String path;
	final String url;
	final BrowserTab tab;
	final String callbackId;
	final String key;

	NetworkDownloadTask(ImageDownloadManager owner, String path, String url,
			BrowserTab tab, String callbackId, String key) {
		this.owner = owner;
		this.path = path;
		this.url = url;
		this.tab = tab;
		this.callbackId = callbackId;
		this.key = key;
	}

	@Override
	public void run() {
		File file = null;
		FileOutputStream fos = null;
		try {
			// The .tmp suffix keeps partial files out of cachedFiles at startup, because the cache
			// scan filters that suffix out.
			file = new File(path + ".tmp");
			if (!NativeUtil.fileExists(file.getParent())) {
				file.getParentFile().mkdirs();
			}
			// The network is checked again because the job may start well after it was queued.
			if (url != null && NetworkUtils2.getNetworkState() != NetworkState.UNAVAILABLE) {
				String filePath = file.getAbsolutePath();
				fos = new FileOutputStream(filePath);
				// ImageDownloadCallback is an inner class, so it is created through owner and
				// updates that manager's maps.
				HttpHelper.downloadToStream(url, fos, 3,
						owner.new ImageDownloadCallback(url, file, path, tab, callbackId));
			} else {
				owner.pendingDownloads.remove(path);
				try {
					JSONObject callback = BrivoViaClientJSBridge
							.genCallbackJson(false,
									"download NetworkState or url error:"
											+ key, "");
					JsBridgeDispatcher.sendCallback(tab, callbackId, callback);
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
			// Both failure paths clear the pending mark. Otherwise later requests for the path
			// would be sent to CacheWaitTask for a file that never arrives.
			owner.pendingDownloads.remove(path);
			try {
				JSONObject callback = BrivoViaClientJSBridge
						.genCallbackJson(false, "download error:" + key, "");
				JsBridgeDispatcher.sendCallback(tab, callbackId, callback);
			} catch (Exception e2) {
				Logger.logException(e2);
			}
		}
	}
}
