/*
 * Runs one HTTP lookup on a background thread: it posts "1|" plus a host name to the URL given as
 * the first parameter and hands a non-empty 200 reply body to its Callback. Every other outcome
 * ends in onError. The task returns null on both paths, so results travel only through the
 * listener, which is called on the worker thread rather than the UI thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public class DnsRequestTask extends AsyncTask<String, Integer, String> {

    private Callback listener;

    /**
     * Both methods are invoked from doInBackground, so implementations run off the main thread.
     */
    public interface Callback {
        void onComplete(DnsRequestTask task, String result);

        void onError(DnsRequestTask task);
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String originUrl = params[0];
        InputStream instream = null;
        HttpEntity entity = null;
        Logger.debug("UCDNSHelper# request to ucdns originUrl: " + originUrl, new Object[0]);
        try {
            HttpPost request = new HttpPost(originUrl);
            request.addHeader("User-Agent", "ExampleBrowser");
            // params[1] is the host name; with host "h" the body is the UTF-8 bytes of "1|h".
            byte[] postData = ("1|" + params[1]).getBytes("utf-8");
            request.setHeader("Content-Type", "binary/octet-stream");
            request.setEntity(new ByteArrayEntity(postData));
            HttpResponse res = HttpClientHolder.getClient().execute(request);
            if (res != null && res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                entity = res.getEntity();
                instream = entity.getContent();
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[1024];
                while (true) {
                    int count = instream.read(chunk);
                    // read returns -1 at end of stream, which ends the loop.
                    if (count <= 0) {
                        break;
                    }
                    buffer.write(chunk, 0, count);
                }
                // Decoded with the platform default charset.
                String result = buffer.toString();
                Logger.debug("UCDNSHelper# onComplete result: " + result, new Object[0]);
                if (!TextUtils.isEmpty(result)) {
                    if (this.listener != null) {
                        this.listener.onComplete(this, result);
                    }
                    // The finally block still closes the stream and consumes the entity before
                    // this return takes effect.
                    return null;
                }
            }
        } catch (Exception e) {
            Logger.error("UCDNSHelper# errror " + e);
        } finally {
            JsonUtils2.closeQuietly(instream);
            JsonUtils2.consumeEntity(entity);
        }
        // reached on an empty answer, a failed status or an exception
        if (this.listener != null) {
            this.listener.onError(this);
        }
        return null;
    }
}
