/*
 * Runs one XHR over HTTP on a worker thread and reports the outcome to the page through the
 * XhrRequest it holds. The URL is first rewritten by HttpHelper.buildParams, then executed with
 * the shared client from HttpClientHolder. A 200 response is reported as headers and then body,
 * and a non-empty body is stored under cacheKey. Any other status is reported as a bare status,
 * and an exception becomes a 500 unless the request was aborted. The stream and entity are
 * released on each pass, and the outer finally frees the dispatcher slot on every exit path.
 */
package unnamed;

import static unnamed.Logger.debug;

import android.os.SystemClock;
import android.webkit.WebView;

import app.velritia.cn.api.bridge.xhr.XMLHttpRequestDispatcher;

import java.io.Closeable;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

class HttpRequestTask implements Runnable {

    /**
     * Shared with the caller's XhrRequest; its aborted flag and its HttpRequestBase are both read
     * here.
     */
    final XhrRequest request;
    final WebView wv;
    /**
     * Null when caching is off, because send only passes its key when jycache-time is positive.
     */
    final String cacheKey;
    final DnsCache dnsCache;
    /**
     * Lifetime handed to DnsCache.put; it has no effect when cacheKey is null.
     */
    final int cacheTime;

    HttpRequestTask(XhrRequest request, WebView wv, String cacheKey, DnsCache dnsCache,
            int cacheTime) {
        this.request = request;
        this.wv = wv;
        this.cacheKey = cacheKey;
        this.dnsCache = dnsCache;
        this.cacheTime = cacheTime;
    }

    public void run() {
        String urlString = null;
        try {
            urlString = request.request.getURI().toString();
            // retryCount starts and ends at 1, so the body runs one pass and every retryCount test
            // below sees 1.
            for (int retryCount = 1; retryCount <= 1; retryCount++) {
                // Checked before any network work, so an abort() between send and this task skips
                // the request; the outer finally still frees the slot.
                if (request.aborted) {
                    return;
                }
                HttpEntity entity = null;
                InputStream inputStream = null;
                try {
                    // The rewritten string is parsed again, so a malformed result throws
                    // URISyntaxException and is reported below as a 500.
                    urlString = HttpHelper.buildParams(wv.getContext(), urlString);
                    URI uri = new URI(urlString);
                    request.request.setURI(uri);
                    debug("%s send: %s ", "XHR#", request.request.getURI());
                    // Blocks this thread; abort() from another thread makes it throw, and that
                    // exception is handled below.
                    HttpResponse response = HttpClientHolder.getClient().execute(request.request);
                    StatusLine statusLine = response.getStatusLine();
                    debug("%s response status: %d ", "XHR#", statusLine.getStatusCode());
                    debug("%s content length: %s ", "XHR#", response.getFirstHeader("Content-Length"));
                    // Only 200 counts as success, so a 204 or 304, for example, reaches the page
                    // as a status with no responseText.
                    if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                        request.onResponseReceived(response);
                        // Headers go out first with readyState 2, so the page sees 2 before the
                        // final 4 from dispatchResponse.
                        request.dispatchHeaders(wv, response, statusLine);
                        entity = response.getEntity();
                        inputStream = entity.getContent();
                        String content = request.readStream(inputStream);
                        debug("%s READ content length: %d ", "XHR#", content.length());
                        // An empty body is not stored, which matches send treating an empty cached
                        // value as a miss.
                        if (cacheKey != null && content.length() > 0) {
                            dnsCache.put(cacheKey, content, cacheTime, true);
                        }
                        request.dispatchResponse(wv, statusLine.getStatusCode(),
                                statusLine.getReasonPhrase(), content);

                        break;
                    } else {
                        // The entity is kept even though its body is unread, so the finally block
                        // can consume it.
                        entity = response.getEntity();
                        if (retryCount == 1) {
                            debug("%s reach retry max count, status: %d ", "XHR#",
                                    statusLine.getStatusCode());
                            request.dispatchStatus(wv, statusLine.getStatusCode(),
                                    statusLine.getReasonPhrase());
                            break;
                        } else {
                            debug("%s unknown status: %d ", "XHR#", statusLine.getStatusCode());
                            continue;
                        }
                    }
                } catch (Exception e) {
                    debug(e);

                    // An aborted request ends silently here; the page gets no status.
                    if (request.request.isAborted()) {
                        break;
                    }
                    if (retryCount < 1) {
                        SystemClock.sleep(3000);
                        continue;
                    } else {
                        // Reported with status 500; if the message is null, org.json drops the
                        // statusText key.
                        request.dispatchStatus(wv, HttpStatus.SC_INTERNAL_SERVER_ERROR, e.getMessage());
                    }
                } finally {
                    // Runs on break and continue as well as on exceptions; inputStream is still
                    // null if the failure came before getContent.
                    JsonUtils2.close((Closeable) inputStream);
                    request.consumeEntity(entity);
                }
            }
        } finally {
            // Also runs after the early return for an aborted request.
            XMLHttpRequestDispatcher.freeXMLHttpRequestObject(wv, request.id);
        }
    }

}
