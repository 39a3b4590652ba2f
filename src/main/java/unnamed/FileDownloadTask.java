/*
 * Job queued by ImageDownloadManager.downloadFile. It writes the URL's content straight to path
 * through HttpHelper and passes the caller's listener along. Missing parent directories are
 * created first.
 */
package unnamed;

import app.velritia.cn.biz.util.NativeUtil;

import java.io.File;
import java.io.FileOutputStream;

class FileDownloadTask implements Runnable {
	final ImageDownloadManager owner;
	final HttpHelper.DownloadListener2 callback;
	final String path;
	final String url;

	FileDownloadTask(ImageDownloadManager owner, String path, String url,
			HttpHelper.DownloadListener2 callback) {
		this.owner = owner;
		this.path = path;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			File file = new File(path);
			if (!NativeUtil.fileExists(file.getParent())) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(path);
			HttpHelper.downloadToStream(url, fos, 5, callback);
		} catch (Exception e) {
			// An exception while creating the directory or opening the file is only logged, and
			// the listener is not called.
			Logger.debugException(e);
		}
	}

}
