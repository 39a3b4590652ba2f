/*
 * Runs a voice file download on an AsyncTask. download starts a DownloadTask with the url and
 * local path; the background step calls DownloadUtils.download with two attempts and deletes the
 * file on failure, and the result reaches the DownloadCallback on the main thread. cancel() only
 * clears a flag that suppresses progress and success callbacks; failure is still reported and the
 * transfer itself continues.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.File;

/**
 * 语音下载管理
 *
 */
public class VoiceDownloader {


    public interface DownloadCallback {
        void onSuccess();
        void onFailure();
        void onProgress(int progress);
    }

    public static DownloadTask download(String url, String localpath, DownloadCallback callback) {
        DownloadTask task = new DownloadTask(callback);
        // Argument order matters: downloadFile reads urls[0] as the URL and urls[1] as the local
        // path.
        task.execute(url, localpath);
        return task;
    }


	/**
	 * 下载任务
	 *
	 *
	 */
	public static class DownloadTask extends AsyncTask<String, Integer, Boolean> implements DownloadUtils.DownloadListener2 {

		private DownloadCallback callback;
		private final boolean quiet = false;
        private boolean active = true;
		/**
		 * @param urls 包含 url, local path
		 */
		@Override
		protected Boolean doInBackground(String... urls) {
			return downloadFile(urls);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			notifyResult(result);
		}

        @Override
        protected void onProgressUpdate(Integer... values) {
            notifyProgress(values);
        }

        DownloadTask(DownloadCallback callback)
		{
			this.callback = callback;
            active = true;
		}

        public void cancel() {
            active = false;
        }

		protected Boolean downloadFile(String... urls) {
            // Fewer than two arguments returns null, which notifyResult treats as failure.
            if (urls == null || urls.length < 2)
                return null;
			String urlString = urls[0];
            String localpath = urls[1];
			File file = new File(localpath);
			boolean result = DownloadUtils.download(urlString, file, 2, this);
			// Removes a partial file so a later exists check does not mistake it for a finished
			// download.
			if (!result && file.exists())
				file.delete();
			return result;
		}

        /**
         *  called in doInBackground->downloadFile
         */
        public void onProgress(long progress, long total) {
            // total is 0 when the server sends no Content-Length
            if (total > 0)
                publishProgress((int)(progress * 100 / total));
        }
        /**
         * onComplete and onError do nothing; the outcome is taken from the boolean result instead.
         */
        public void onComplete() {
        }
        public void onError(Exception e) {
        }

		protected void notifyProgress(Integer... progress) {
            if (callback != null && progress != null && progress.length > 0) {
                if (active)
                    callback.onProgress(progress[0]);
            }
		}

		protected void notifyResult(Boolean result) {
			if (callback != null) {
				if (result != null && result) {
                    if (active)
					    callback.onSuccess();
				} else {
					// Failure is reported even after cancel(), unlike success and progress.
					callback.onFailure();
				}
			}
		}
	}
}
