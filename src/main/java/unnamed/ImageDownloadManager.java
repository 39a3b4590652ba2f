package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.FileObserver;
import android.text.TextUtils;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ImageDownloadManager {
	/**
	 * Both maps are used as concurrent sets: keys are absolute file paths, and every value stored
	 * is "".
	 */
	final ConcurrentHashMap<String, String> cachedFiles = new ConcurrentHashMap<String, String>();
	final ConcurrentHashMap<String, String> pendingDownloads = new ConcurrentHashMap<String, String>();

	BrivoViaClientApplication app;
	private ExecutorService executor;

	public ImageDownloadManager() {
		scanCache();

		// At most three downloads run at once; more are queued.
		executor = Executors.newFixedThreadPool(3);
	}

	private void scanCache() {
		app = BrivoViaClientApplication.getAppInstance();
		TmpFileFilter fileFilter = new TmpFileFilter(this);
		File baseDir = null;
		try {
			baseDir = AppInfoUtil.getImageCacheDir(app);

			// File.list returns null for a directory it cannot read. The loop then throws, the
			// error is logged and the cache starts empty, but the watcher is still started.
			String[] fileList = baseDir.list(fileFilter);
			final String baseDirectory = baseDir.getAbsolutePath();
			for (int i = 0; i < fileList.length; i++) {
				// Keys are built as directory + "/" + name. Callers must pass paths in this same
				// form to get cache hits.
				String path = baseDirectory + "/" + fileList[i];
				cachedFiles.put(path, "");
			}
		} catch (Exception e) {
			Logger.debugException(e);
		}
		if (baseDir != null) {
			try {
				cacheWatcher = new CacheWatcher(baseDir.getAbsolutePath(),
						FileObserver.DELETE | FileObserver.DELETE_SELF);
				cacheWatcher.startWatching();
			} catch (Exception e) {
				Logger.debugException(e);
			}
		}
	}

	/**
	 * Returns "" rather than null when the path is empty or not cached.
	 */
	public String getCachedPath(String path) {
		if (!TextUtils.isEmpty(path) && cachedFiles.containsKey(path))
			return "file://" + path;
		return "";
	}

	public void downloadFile(String url, String path,
			HttpHelper.DownloadListener2 callback) {
		executor.execute(new FileDownloadTask(this, path, url, callback));
	}

	public void downloadImage(String url, String path, BrowserTab tab,
			String callbackId) {
		// A null path returns without sending any callback.
		if (path == null) {
			return;
		}

		if (cachedFiles.containsKey(path)) {
			Logger.debug("Download#downloadImage from cache(mDownloadedImageMap)"
					+ " url:" + url);

			try {
				JSONObject data = new JSONObject();
				data.put("path", "file://" + path);

				JsBridgeDispatcher.sendCallback(
						tab,
						callbackId,
						BrivoViaClientJSBridge.genCallbackJson(true, "", data));
			} catch (Exception e) {
				Logger.logException(e);
			}
		} else {

			NetworkState networkState = NetworkUtils2.getNetworkState();

			// The network state is read a second time if the first read gave null. If it is still
			// null, the download goes ahead as though a network were available.
			if (networkState == null) {
				networkState = NetworkUtils2.getNetworkState();
			}

			if (networkState == NetworkState.UNAVAILABLE) {
				try {
					JsBridgeDispatcher
							.sendCallback(
									tab,
									callbackId,
									BrivoViaClientJSBridge
											.genCallbackJson(false,
													"download NetworkState error:"
															+ url,
													""));
				} catch (Exception e) {
					Logger.logException(e);
				}

				return;
			}

			// The path is already being fetched, so no second download starts. CacheWaitTask
			// replies once the file appears.
			if (pendingDownloads.containsKey(path)) {
				TaskExecutor.execute(new CacheWaitTask(this, path, url, tab, callbackId));
				return;
			}
			pendingDownloads.put(path, "");

			// The URL is passed twice: once to fetch, and once as the key quoted in failure
			// messages.
			executor.execute(new NetworkDownloadTask(this, path, url, tab,
					callbackId, url));
		}
	}

	private CacheWatcher cacheWatcher;

	class CacheWatcher extends FileObserver {
		private String cachePath;

		public CacheWatcher(String path, int mask) {
			super(path, mask);
			cachePath = path;
		}

		@Override
		public void onEvent(int event, String path) {
			switch (event) {
			case FileObserver.DELETE: {
				// The event path is relative to the watched directory, so it is joined the same
				// way scanCache builds keys.
				cachedFiles.remove(cachePath + "/" + path);
				break;
			}
			case FileObserver.DELETE_SELF: {
				// When the directory itself is deleted, every cached entry is dropped.
				// getImageCacheDir is called before watching starts again on the same path.
				cachedFiles.clear();
				stopWatching();
                AppInfoUtil.getImageCacheDir(BrivoViaClientApplication.getAppInstance());
                startWatching();
				
				break;
			}
			}
		}
	}

	class ImageDownloadCallback implements HttpHelper.DownloadListener2 {

		private String url;
		private File file;
		private String path;
		private BrowserTab tab;
		private String callbackId;

		public ImageDownloadCallback(String url, File file, String path,
				BrowserTab tab, String callbackId) {
			this.url = url;
			this.file = file;
			this.path = path;
			this.tab = tab;
			this.callbackId = callbackId;

			Logger.debug("Download#download image: %s, %s", url, path);
		}

		@Override
		public void onProgress(long current, long total) {
		}

		@Override
		public void onSuccess() {
			// A path ending in .gif gets the decoded first frame of the temporary file, written as
			// PNG; the quality argument has no effect for PNG. If decoding or writing throws, for
			// example when decodeFile returns null, the raw temporary file is copied to the path
			// instead.
			if (path.toLowerCase().endsWith(".gif")) {
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(path);
					Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
					bm.compress(Bitmap.CompressFormat.PNG, 0, fos);
					if (!bm.isRecycled()) {
						bm.recycle();
					}
					new File(file.getAbsolutePath()).delete();
				} catch (Exception e) {
					JsonUtils2.copyFile(file.getAbsolutePath(), path);
				} finally {
					if (fos != null) {
						JsonUtils2.close(fos);
					}
				}
			} else {
				JsonUtils2.copyFile(file.getAbsolutePath(), path);
			}
			
			// The path is marked cached before its pending mark is removed, so it is never in
			// neither map while the file is ready.
			cachedFiles.put(path, "");
			pendingDownloads.remove(path);

			try {
				Logger.debug("Download#downloadImage from network url:" + url);

				JSONObject data = new JSONObject();
				data.put("path", "file://" + path);

				JSONObject callback = BrivoViaClientJSBridge.genCallbackJson(
						true, "", data);
				JsBridgeDispatcher.sendCallback(tab, callbackId, callback);
			} catch (Exception e) {
				Logger.logException(e);
			}
			
			Logger.debug("Download#download image succeeded: %s, %s", url, path);
		}

		@Override
		public void onError(Exception e) {
			// Both marks are cleared, so a later request for the same path starts a new download
			// instead of waiting.
			file.delete();
			cachedFiles.remove(path);
			pendingDownloads.remove(path);
			try {
				JSONObject callback = BrivoViaClientJSBridge
						.genCallbackJson(false, "download url error:" + url, "");
				JsBridgeDispatcher.sendCallback(tab, callbackId, callback);
			} catch (Exception e1) {
				Logger.logException(e1);
			}
			Logger.debug("Download#download image failed:  %s, %s", url, path);
		}

	}
}
