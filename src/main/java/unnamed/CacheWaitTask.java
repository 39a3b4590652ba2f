/*
 * Waits for another thread's download of the same path to appear in the owner's cachedFiles map,
 * then sends the page a success callback with the file URL. It checks up to three times, so the
 * whole wait lasts about 24 seconds. If the path never appears, no callback is sent.
 */
package unnamed;

import android.os.SystemClock;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.biz.base.browser.BrowserTab;

import org.json.JSONObject;

class CacheWaitTask implements Runnable {
	final ImageDownloadManager owner;
	final String path;
	final String url;
	final BrowserTab tab;
	final String callbackId;

	CacheWaitTask(ImageDownloadManager owner, String path, String url,
			BrowserTab tab, String callbackId) {
		this.owner = owner;
		this.path = path;
		this.url = url;
		this.tab = tab;
		this.callbackId = callbackId;
	}

	@Override
	public void run() {
		int retryCount = 0;
		maxRetriesLoop: while (true) {
			retryCount++;
			if (retryCount <= 3) {
				// Each pass sleeps a little longer: 4000 ms, then 8000 ms, then 12000 ms. On the
				// fourth pass the loop breaks without sleeping.
				SystemClock.sleep(retryCount * 4000);
			} else {
				break;
			}

			if (!owner.cachedFiles.containsKey(path)) {
				continue;
			}

			Logger.debug("Download#downloadImage from cache url:" + url);
			try {
				JSONObject data = new JSONObject();
				data.put("path", "file://" + path);

				JSONObject callback = BrivoViaClientJSBridge.genCallbackJson(
						true, "", data);
				JsBridgeDispatcher.sendCallback(tab, callbackId, callback);
			} catch (Exception e) {
				Logger.logException(e);
			}
			// The task ends after one cache hit, even if building or sending the callback threw,
			// so the page gets at most one reply from it.
			break maxRetriesLoop;
		}
	}
}
