/*
 * Backs a page-side XMLHttpRequest. open builds an Apache GET, POST or HEAD request, setHeader and
 * parseContentType adjust it, and send or sendPost run it. Results reach the page as JSON passed
 * to XMLHttpRequest.setProperties, keyed by id, with readyState 2 for headers and 4 for
 * completion. send answers from the DnsCache when jycache-time is positive and a value exists.
 * Otherwise it resolves scheme-less URLs against the page URL, reads file URLs locally and hands
 * HTTP to HttpRequestTask. abort may run on another thread than the tasks that read the aborted
 * flag.
 */
package unnamed;

import static unnamed.Logger.debug;
import static unnamed.Logger.error;

import android.text.TextUtils;
import android.webkit.WebView;

import app.velritia.cn.api.bridge.xhr.XMLHttpRequestDispatcher;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ajax 请求
 */
public class XhrRequest {
    /**
     * Affects only file reads; HTTP requests always go through TaskExecutor.
     */
    private boolean async;
    /**
     * Identifies both the page-side object in every JSON message and the dispatcher slot to free.
     */
    int id;
    /**
     * Stays null if open was not called or was given an unsupported method; send then just frees
     * the slot.
     */
    HttpRequestBase request;
    // XMLHttpRequest 的 readyState: 0 未发送, 1 已打开, 2 已收到响应头, 4 完成
    private int readyState = 0;
    /**
     * Set only by parseContentType; readStream falls back to UTF-8 when it is null.
     */
    private String charset;

    private String cacheKey;
    /**
     * Set by abort; send, HttpRequestTask and dispatchResponse check it.
     */
    boolean aborted;

    public XhrRequest(int id, String cacheKey) {
        this.id = id;
        this.cacheKey = cacheKey;
    }

    public void open(WebView wv, String method, String url, boolean asyncFlag, String userAgent, String referer, String cookie) {
        async = asyncFlag;
        // Headers below are applied only when createRequest produced a request, and a null
        // argument skips its header.
        createRequest(wv, method, url);
        if (request != null) {
            if (userAgent != null) {
                request.setHeader("User-Agent", userAgent);
            }
            if (referer != null) {
                request.setHeader("Referer", referer);
            }
            if (cookie != null) {
                request.setHeader("Cookie", cookie);
            }
        }
    }

    private void createRequest(WebView wv, String method, String url) {
        // The URL is decoded before parsing; URI.create throws IllegalArgumentException on an
        // invalid result, which propagates out of open.
        URI requestUri = URI.create(JsonUtils2.decodeUrl(url));
        if ("GET".equalsIgnoreCase(method)) {
            request = new HttpGet(requestUri);

        } else if ("POST".equalsIgnoreCase(method)) {
            request = new HttpPost(requestUri);
        } else if ("HEAD".equalsIgnoreCase(method)) {
            request = new HttpHead(requestUri);
        } else {
            // For a method such as PUT, no request is built, and the page gets 405 at once with
            // the slot freed.
            dispatchStatus(wv, HttpStatus.SC_METHOD_NOT_ALLOWED, "Method Not Allowed");
        }
    }

    /**
     * Sends a final readyState 4 message without responseText and frees the slot in finally, so
     * the slot is released even if building the JSON fails.
     */
    void dispatchStatus(WebView wv, int statusCode, String statusText) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("id", id);
            jo.put("readyState", 4);
            jo.put("status", statusCode);
            jo.put("statusText", statusText);
            setProperties(wv, jo.toString());
        } catch (JSONException e) {
            error(e);
        } finally {
            XMLHttpRequestDispatcher.freeXMLHttpRequestObject(wv, id);
        }
        readyState = 4;
    }

    public void send(WebView wv) {
        readyState = 1;
        debug("%s send start", "XHR#");
        if (request == null) {
            XMLHttpRequestDispatcher.freeXMLHttpRequestObject(wv, id);
            return;
        }
        debug("%s send, request not null", "XHR#");
        // Read from the jycache-time request header, which the page can set through setHeader
        // before send.
        int cacheTime = getCacheTime();
        String cacheKey = null;
        DnsCache dnsCache = BrivoViaClientApplication.getAppInstance().getAppDnsCache();
        // For example, jycache-time "60" gives 60 and a cache lookup, while "0", "abc" or no
        // header gives 0 and skips the cache.
        if (cacheTime > 0) {
            cacheKey = this.cacheKey;
            String cachedValue = dnsCache.get(cacheKey);
            // An empty cached value counts as a miss and falls through to a real request.
            if (!TextUtils.isEmpty(cachedValue)) {
                debug("%s send, match cache", "XHR#");
                try {
                    dispatchResponse(wv, HttpStatus.SC_OK, "OK", cachedValue);
                    XMLHttpRequestDispatcher.freeXMLHttpRequestObject(wv, id);
                    return;
                } catch (Exception e) {
                    debug(e);
                }
            }
        }
        debug("%s send, no cache", "XHR#");
        String scheme = request.getURI().getScheme();
        String currentUrl = wv.getUrl();
        boolean http = scheme == null && currentUrl.startsWith("http");
        boolean file = scheme == null && currentUrl.startsWith("file");
        if (http || file) {
            try {
                URI base = new URI(currentUrl);
                URI newUri = base.resolve(request.getURI());
                request.setURI(newUri);
            } catch (Exception e) {
                debug(e);
            }
        }
        // Taken for an explicit file: URL or for a relative URL on a file: page.
        if ("file".equals(scheme) || file) {
            if (async) {
                TaskExecutor.execute(new LocalFileReadTask(this, cacheKey, dnsCache, cacheTime, wv));
            } else {
                // 同步请求
                readLocalFile(cacheKey, dnsCache, cacheTime, wv);
            }
        } else {
            debug("%s send, not local file", "XHR#");
            // An HTTP request aborted before scheduling only frees its slot.
            if (aborted) {
                XMLHttpRequestDispatcher.freeXMLHttpRequestObject(wv, id);
            } else {
                TaskExecutor.execute(new HttpRequestTask(this, wv, cacheKey, dnsCache, cacheTime));
            }

        }
    }

    /**
     * Maps the URI path through the app's UrlMapper and reads it with the platform default
     * charset, not the charset field. Every line gets '\n' appended, so "a\r\nb" becomes "a\nb\n".
     * Non-empty content is cached, and the page gets 200 with the text. Any failure, such as a
     * missing file, becomes a 500 carrying the exception message.
     */
    void readLocalFile(String cacheKey, DnsCache dnsCache, int cacheTime, WebView wv) {
        BufferedReader bufferedReader = null;
        try {
            String path = BrivoViaClientApplication.getAppInstance().getUrlMapper().mapUrl(request.getURI().getPath());
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            String content = sb.toString();
            if (cacheKey != null && content.length() > 0) {
                dnsCache.put(cacheKey, content, cacheTime, true);
            }
            dispatchResponse(wv, HttpStatus.SC_OK, "OK", content);
        } catch (Exception e) {
            debug(e);
            dispatchStatus(wv, HttpStatus.SC_INTERNAL_SERVER_ERROR, e.getMessage());
        } finally {
            JsonUtils2.close(bufferedReader);
            XMLHttpRequestDispatcher.freeXMLHttpRequestObject(wv, id);
        }
    }

    /**
     * Negative values also disable caching, since send checks for greater than 0.
     */
    private int getCacheTime() {
        Header header = request.getFirstHeader("jycache-time");
        if (header != null) {
            try {
                return Integer.parseInt(header.getValue());
            } catch (NumberFormatException e) {
                debug(e);
            }
        }
        return 0;
    }

    public void sendPost(WebView wv, String data) {
        // For any non-POST request, or a null request, nothing is scheduled and this method sends
        // no reply.
        if (request != null && "POST".equals(request.getMethod().toUpperCase())) {
            TaskExecutor.execute(new PostRequestTask(this, data, wv));
        }
    }

    /**
     * Silent after abort; a JSONException propagates to the caller rather than being logged here.
     */
    void dispatchResponse(WebView wv, int status, String statusText, String data) throws JSONException {
        if (aborted) {
            return;
        }
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("readyState", 4);
        jo.put("status", status);
        jo.put("statusText", statusText);
        jo.put("responseText", data);
        setProperties(wv, jo.toString());
        readyState = 4;
    }

    /**
     * Buffers the whole body in memory until read returns 0 or -1, then decodes it with the
     * charset from parseContentType or UTF-8.
     */
    String readStream(InputStream stream)throws IOException{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] bytes = JsonUtils2.newBuffer();
        int n;
        while ((n = stream.read(bytes)) > 0) {
            baos.write(bytes, 0, n);
        }
        String ch = this.charset;
        if (ch == null) {
            ch = "UTF-8";
        }
        return new String(baos.toByteArray(), ch);
    }

    void dispatchHeaders(WebView wv, HttpResponse response, StatusLine statusLine) throws JSONException {
        Header[] headers = response.getAllHeaders();
        JSONObject headersJO = new JSONObject();
        Header h;
        // JSONObject.put replaces earlier values, so for repeated names such as two Set-Cookie
        // headers only the last one reaches the page.
        for (Header header : headers) {
            h = header;
            headersJO.put(h.getName(), h.getValue());
        }
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("readyState", 2);
        jo.put("status", statusLine.getStatusCode());
        jo.put("statusText", statusLine.getReasonPhrase());
        jo.put("headers", headersJO);
        setProperties(wv, jo.toString());
    }

    public void setHeader(String name, String value) {
        // Host is dropped whatever its case; the request must already exist, so open comes first.
        if (!"host".equalsIgnoreCase(name)) {
            request.setHeader(name, value);
        }
    }

    public void parseContentType(String contentType) {
        // Splits on both ';' and '=', so "text/html; charset=GBK" yields "text/html", " charset"
        // and "GBK", and charset becomes "GBK".
        StringTokenizer st = new StringTokenizer(contentType, ";=");
        while (st.hasMoreTokens()) {
            if (st.nextToken().trim().equalsIgnoreCase("charset")) {
                if (st.hasMoreTokens()) {
                    this.charset = st.nextToken().trim();
                }
            }
        }
    }

    void onResponseReceived(HttpResponse response) {
    }

    private void setProperties(WebView wv, String properties) {
        // Casts the WebView to BrowserTab, so any other WebView type throws ClassCastException
        // here.
        JsBridgeDispatcher.callJsFunction((BrowserTab) wv, "XMLHttpRequest.setProperties", properties);
    }

    void consumeEntity(HttpEntity entity) {
        if (entity != null) {
            try {
                // IOException is logged instead of thrown, so the callers' finally blocks
                // complete.
                entity.consumeContent();
            } catch (IOException e) {
                error(e);
            }
        }
    }

    /**
     * The flag is always set, but the underlying request is aborted only while readyState is not
     * 4, which skips requests that have already completed.
     */
    public synchronized void abort() {
        aborted = true;
        if (readyState != 4 && !request.isAborted()) {
            request.abort();
        }
    }
}
