/*
 * Sends a POST body for an XhrRequest on a worker thread and reports back to the page. The body is
 * sent as form-urlencoded through the shared client. A 200 response is reported as headers and
 * then body, and any other status as a bare status. Exceptions become a 500 unless the request was
 * aborted. Unlike GET, there is no caching and no abort check before sending.
 */
package unnamed;

import static unnamed.Logger.debug;

import android.webkit.WebView;

import java.io.Closeable;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

class PostRequestTask implements Runnable {

    final XhrRequest request;
    final String data;
    final WebView wv;

    PostRequestTask(XhrRequest request, String data, WebView wv) {
        this.request = request;
        this.data = data;
        this.wv = wv;
    }

    public void run() {
        HttpEntity entity = null;
        InputStream inputStream = null;
        try {
            // The HttpPost cast below relies on sendPost, which only schedules this task when the
            // method is POST, and createRequest maps that to HttpPost.
            StringEntity reqEntity = new StringEntity(data);
            reqEntity.setContentType("application/x-www-form-urlencoded");
            ((HttpPost) request.request).setEntity(reqEntity);
            HttpResponse response = HttpClientHolder.getClient().execute(request.request);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                request.dispatchHeaders(wv, response, statusLine);
                entity = response.getEntity();
                inputStream = entity.getContent();
                String result = request.readStream(inputStream);
                request.dispatchResponse(wv, statusLine.getStatusCode(), statusLine.getReasonPhrase(), result);
            } else {
                // The unread entity is kept so the finally block consumes it.
                entity = response.getEntity();
                request.dispatchStatus(wv, statusLine.getStatusCode(), statusLine.getReasonPhrase());
            }
        } catch (Exception e) {
            debug(e);
            // An aborted request stays silent instead of reporting a 500.
            if (!request.request.isAborted()) {
                request.dispatchStatus(wv, HttpStatus.SC_INTERNAL_SERVER_ERROR, e.getMessage());
            }
        } finally {
            JsonUtils2.close((Closeable) inputStream);
            request.consumeEntity(entity);
        }
    }

}
