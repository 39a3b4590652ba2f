/*
 * Downloads an HTTP resource into a file or stream with a bounded number of attempts, reporting
 * bytes received, completion and the final failure to an optional listener. download opens the
 * file and delegates to downloadToStream, which closes the output stream itself both on success
 * and after the last failed attempt.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class DownloadUtils {

    public interface DownloadListener2 {
        void onProgress(long progress, long total);
        void onError(Exception e);
        void onComplete();
    }

    /**
     * Returns false when the destination cannot be opened or every attempt fails; the file is not
     * deleted here, so callers decide what to do with it.
     */
    public static boolean download(String urlString, File dest, int retry, DownloadListener2 listener) {
        boolean result = true;
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(dest);
            result = downloadToStream(urlString, output, retry, listener);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static boolean downloadToStream(String urlString, OutputStream output, int retry, DownloadListener2 listener) {
        // 下载
        HttpURLConnection connection = null;
        InputStream input = null;
        // retry is the total number of attempts, at least one: with retry 2 the body runs with
        // retry 1 and then 0, and retry 0 marks the last try.
        retry = (retry > 0 ? retry : 1);
        while (--retry >= 0)
            try {
                connection = HttpUtils.openConnection("GET", urlString);
                connection.connect();
                // A non-200 response counts as a failed attempt; only on the last one is onError
                // called, with null because there is no exception.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    if (retry == 0 && listener != null)
                        listener.onError(null);
                    continue;
                }

                // A missing Content-Length gives 0, which is passed to onProgress as the total.
                int contentLength = connection.getHeaderFieldInt("Content-Length",0);

                input = connection.getInputStream();
                byte[] buffer = new byte[4196];
                int len = 0;
                long total = 0;
                while ((len = input.read(buffer)) != -1) {
                    total += len;
                    if (listener != null) {
                        // Progress is reported with the running byte count before the chunk is
                        // written.
                        listener.onProgress(total, contentLength);
                    }
                    output.write(buffer, 0, len);
                }
                if (listener != null)
                    listener.onComplete();
                // The output is closed right after the read loop, so a stream passed in by the
                // caller is no longer usable after success.
                JsonUtils2.closeQuietly(output);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                if (retry == 0 && listener != null)
                    listener.onError(e);
            } finally {
                // The input stream and connection are released after every attempt, whether it
                // succeeded, returned early or threw.
                JsonUtils2.closeQuietly(input);
                if (connection != null)
                    connection.disconnect();
            }
        JsonUtils2.closeQuietly(output);
        return false;
    }
}
