/*
 * Network helpers for two kinds of traffic. postJson wraps a JSON object in an envelope;
 * postWithRetry then gzips and encrypts it and POSTs it to a URL from buildUrl, and
 * readGzipToString locates, inflates and decodes the reply for parsing. downloadToFile and
 * downloadToStream fetch a URL by GET into a stream. They follow 301/302 redirects, retry, swap a
 * cached or freshly resolved IP in for the host, and report through DownloadListener2. buildParams
 * separately appends default parameters to a URL.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class HttpHelper {
    @Deprecated
    public static JSONObject postJson(JSONObject jsObj, Context context, String url) {
        return postJson(jsObj, null, context, url);
    }

    @Deprecated
    public static JSONObject postJson(JSONObject jsObj, JSONObject page, Context context,
            String url) {
        JSONObject result = null;
        String requestStr = null;
        HttpEntity entity = null;

        // A null payload returns null at once, without any request.
        if (jsObj == null) {
            JsonUtils2.closeQuietly((Closeable) null);
            JsonUtils2.consumeQuietly((HttpEntity) null);
            return result;
        }
        try {
            // The envelope is {"data": jsObj, "id": generated id, "page": page when given}, plus
            // client info added by ClientInfoBuilder.
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("data", jsObj);
            jsonRequest.put("id", JsonUtils2.generateId());
            if (page != null) {
                jsonRequest.put("page", page);
            }
            ClientInfoBuilder.attachClientInfo(jsonRequest, true);

            byte[] jsonData = jsonRequest.toString().getBytes("utf-8");
            // Two attempts are allowed. A null response or any status other than 200 leaves result
            // null.
            HttpResponse response = postWithRetry(context, url, jsonData, 2);
            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                entity = response.getEntity();
                requestStr = null;
                if (entity != null) {
                    InputStream inputStream = entity.getContent();
                    // The body is framed, so readGzipToString first finds the gzip payload inside
                    // it before inflating.
                    requestStr = readGzipToString(inputStream);

                }
                if (requestStr != null) {
                    result = new JSONObject(requestStr);
                }

            }
        } catch (Exception e) {
            // Any failure, including a reply that is not valid JSON, is logged and null is
            // returned.
            Logger.e(e);
        } finally {
            JsonUtils2.closeQuietly((Closeable) null);
            // Runs whether or not parsing succeeded, so an entity that was received is consumed on
            // every path.
            JsonUtils2.consumeQuietly(entity);
        }

        return result;
    }

    /**
     * Clamps maxRetry to 1..5 and makes up to that many attempts. Each attempt rebuilds the URL,
     * gzips then encrypts the body, and posts it as binary/octet-stream through the shared client.
     * The first response of any status is returned; only an exception leads to another attempt.
     * Returns null when every attempt throws.
     */
    private static HttpResponse postWithRetry(Context context, String url, byte[] content,
            int maxRetry) {
        if (maxRetry <= 0) {
            maxRetry = 1;
        } else if (maxRetry > 5) {
            maxRetry = 5;
        }
        // The loop pre-decrements, so with maxRetry 2 the body runs with 1 and then 0 left:
        // exactly two attempts.
        for (; (--maxRetry) >= 0;) {
            HttpPost httpRequest = null;
            try {
                StringBuilder sb = buildUrl(context, url);
                httpRequest = new HttpPost(sb.toString());
                byte[] gzipContent = gzip(content);
                byte[] cipherContent = JsonUtils.encryptBytes(gzipContent);
                httpRequest.setHeader("Content-Type", "binary/octet-stream");
                httpRequest.setEntity(new ByteArrayEntity(cipherContent));
                HttpResponse response = HttpClientHolder.getClient().execute(httpRequest);

                return response;
            } catch (Exception e) {
                Logger.e(e);
                if (maxRetry > 0) {
                    // The delay grows as attempts are used up. With maxRetry 2, the first failure
                    // has 1 left and sleeps (5-1)*2000 = 8000 ms; the last failure has 0 left and
                    // does not sleep.
                    SystemClock.sleep((5 - maxRetry) * 2000);
                }
            }
        }
        return null;
    }

    /**
     * Compresses the whole array into one gzip member in memory. close() writes the gzip trailer,
     * so the buffer is read only after it.
     */
    public static byte[] gzip(byte[] original) throws IOException {
        ByteArrayOutputStream bous = new ByteArrayOutputStream();
        GZIPOutputStream gos = new GZIPOutputStream(bous);
        gos.write(original);
        gos.flush();
        gos.close();
        return bous.toByteArray();
    }

    /**
     * Builds the request URL from provider 1's default host, then the given path, then a fixed
     * query: platform, version, uuid, channel, template version, build, app name, app flag and
     * network type. For example, path "/api/x" gives host + "/api/x?platform=android&version=...".
     */
    public static StringBuilder buildUrl(Context context, String hostName) {
        StringBuilder sb = new StringBuilder(ApiHostFactory.getProvider(1).getDefaultHost());
        sb.append(hostName);
        sb.append("?platform=android");
        sb.append("&version=").append(InstalledGames.getVersionName(context));
        sb.append("&uuid=").append(JsonUtils.getUuid(context));
        sb.append("&ch=").append(JsonUtils.getChannelId(context));
        sb.append("&template_version=").append(JsonUtils.getTemplateVersion(context));
        sb.append("&build=").append(context.getString(R.string.biz_build));
        sb.append("&app_name=" + context.getString(R.string.biz_app_name));
        sb.append("&app_flag=" + context.getString(R.string.biz_app_flag));
        sb.append("&network=").append(NetworkUtils2.getInstance().getNetworkType());
        return sb;
    }

    /**
     * Adds defaultChFlag=1 and the stored ucid (0 when unset) to url through
     * JsonUtils.appendParams. App name and flag are added only when url starts with "http".
     * Returns null if anything throws.
     */
    public static String buildParams(Context context, String url) {
        String result = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("defaultChFlag", "1");
            jsonObject.put("ucid", String.valueOf(BrivoViaClientApplication.getAppInstance().getSettings()
                    .getInt("ucid", 0)));
            if (url.startsWith("http")) {
                jsonObject.put("app_name", context.getString(R.string.biz_app_name));
                jsonObject.put("app_flag", context.getString(R.string.biz_app_flag));
            }
            result = JsonUtils.appendParams(jsonObject, url, true, false);
        } catch (Exception e) {
            Logger.e(e);
        }
        return result;
    }

    /**
     * Reads the whole stream into memory and asks JsonUtils.decodeRange for the offset and length
     * of the gzip payload. It inflates only that slice and decodes it as UTF-8. An empty body
     * returns null; a malformed payload throws IOException to the caller.
     */
    public static String readGzipToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read = -1;
        while ((read = inputStream.read(buffer)) != -1) {
            if (read > 0) {
                outputStream.write(buffer, 0, read);
            }
        }
        if (outputStream.size() > 0) {
            byte[] gzipData = outputStream.toByteArray();
            // offset and length of the gzip payload inside the response body
            int[] range = JsonUtils.decodeRange(gzipData);
            ByteArrayInputStream payloadStream = new ByteArrayInputStream(gzipData, range[0],
                    range[1]);
            InputStream gzipStream = new GZIPInputStream(payloadStream);
            // The byte buffer is reused for the inflated output. gzipData is a separate copy from
            // toByteArray, so resetting does not disturb the slice being read.
            outputStream.reset();
            while ((read = gzipStream.read(buffer)) != -1) {
                if (read > 0) {
                    outputStream.write(buffer, 0, read);
                }
            }
            gzipStream.close();
            return outputStream.toString("utf-8");
        }
        return null;
    }

    /**
     * Callbacks for downloadToStream. onProgress follows each chunk, with bytes so far and the
     * Content-Length (-1 when unknown). onSuccess comes once the body is fully written. onError
     * gets the exception, or null when the last attempt returned a non-200 status.
     */
    public static interface DownloadListener2 {
        void onSuccess();

        void onProgress(long downloaded, long total);

        void onError(Exception e);
    }

    /**
     * Opens file for writing, truncating it, and downloads into it through downloadToStream, whose
     * minimum of two attempts applies. A failure to open the file goes to listener.onError and
     * returns false.
     */
    public static boolean downloadToFile(String url, File file, DownloadListener2 listener) {
        boolean success = false;
        try {
            OutputStream outputStream = new FileOutputStream(file);
            success = downloadToStream(url, outputStream, 1, listener);

        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e);
            }
        }
        return success;
    }

    /**
     * Downloads url by GET into outputStream and closes outputStream after the attempt loop.
     * Returns true only when a 200 body was fully copied. Any maxRetry of 2 or less becomes 2, and
     * each connection gets 3 s connect and read timeouts.
     */
    public static boolean downloadToStream(String url, OutputStream outputStream, int maxRetry,
            DownloadListener2 listener) {
        if (maxRetry <= 2) {
            maxRetry = 2;
        }
        // When an IP is cached for the host, the first attempt already goes to the IP URL. usedUrl
        // is what is actually requested; realUrl keeps the host-named URL and follows redirects.
        String ipUrl = UcdnsHelper.replaceUrlHostWithCachedIp(url);
        String usedUrl = ipUrl != null ? ipUrl : url;
        String realUrl = url;
        int tryCount = 0;
        boolean result = false;
        // The test increments tryCount, so the first attempt sees 1 inside the body and the last
        // sees maxRetry.
        while (tryCount++ < maxRetry) {
            long startTs = SystemClock.elapsedRealtime();
            int responseCode = 0;
            InputStream inputStream = null;
            HttpURLConnection conn = null;
            try {
                URL requestUrl = new URL(usedUrl);
                conn = (HttpURLConnection) requestUrl.openConnection();
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                conn.setRequestMethod("GET");
                // requests sent to a raw IP still need the original host name
                if (UcdnsHelper.isIpAddress(requestUrl.getHost())) {
                    conn.setRequestProperty("Host", UcdnsHelper.getHostName(realUrl));
                }
                responseCode = conn.getResponseCode();
                // Follows 301/302 chains by reopening the connection at each Location. realUrl is
                // updated, so later retries and reports use the last redirect target.
                while (responseCode == HttpStatus.SC_MOVED_TEMPORARILY
                        || responseCode == HttpStatus.SC_MOVED_PERMANENTLY) {
                    realUrl = conn.getHeaderField("Location");

                    conn.disconnect();

                    requestUrl = new URL(realUrl);
                    conn = (HttpURLConnection) requestUrl.openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.setRequestMethod("GET");
                    responseCode = conn.getResponseCode();
                }
                if (responseCode == HttpStatus.SC_OK) {
                    inputStream = conn.getInputStream();
                    byte[] buffer = new byte[8 * 1024];
                    int count = 0;
                    long downloaded = 0;
                    long total = conn.getContentLength();
                    // Progress is reported before each chunk is written. downloaded grows by the
                    // bytes read, e.g. 8192 and then 16384 for two full buffers.
                    while ((count = inputStream.read(buffer)) != -1) {
                        downloaded += count;
                        if (listener != null) {
                            listener.onProgress(downloaded, total);
                        }
                        outputStream.write(buffer, 0, count);
                    }
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    // A DNS success is reported only when the attempt that succeeded was a retry.
                    if (tryCount > 1) {
                        UcdnsHelper.reportDnsStat(true, usedUrl, realUrl, usedUrl);
                    }
                    result = true;
                    break;
                } else {
                    // A non-200 status reports an error, with a null exception, only on the last
                    // attempt. Earlier attempts loop again with the same usedUrl.
                    if (tryCount == maxRetry && listener != null) {
                        listener.onError(null);
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
                // Failover when no IP was cached: the first failure resolves the host through
                // UcdnsHelper.resolveIpViaUcdns and retries against that IP, or against realUrl if
                // none is found. Later failures keep the current usedUrl. When the first attempt
                // used a cached IP, each failure switches back to realUrl.
                String newUsedUrl = usedUrl;
                if (ipUrl == null) {
                    if (tryCount == 1) {
                        String hostName = UcdnsHelper.getHostName(realUrl);
                        String lastIp = UcdnsHelper.resolveIpViaUcdns(hostName);
                        if (lastIp != null) {
                            newUsedUrl = UcdnsHelper.replaceHostInUrl(realUrl, lastIp);
                        } else {
                            newUsedUrl = realUrl;
                        }
                        Logger.w("UCDNS#after first retry, request tianlei ip " + lastIp);
                    }
                } else {
                    newUsedUrl = realUrl;
                }
                if (tryCount == maxRetry) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
                if (tryCount > 1) {
                    UcdnsHelper.reportDnsStat(false, newUsedUrl, realUrl, newUsedUrl);
                }
                usedUrl = newUsedUrl;
            } finally {
                // Runs for every attempt: it closes that attempt's input stream and connection.
                // When the downImg switch is on, it also reports elapsed ms, the status code (0 if
                // none was received) and realUrl.
                JsonUtils2.closeQuietly(inputStream);
                if (conn != null) {
                    conn.disconnect();
                }
                if (FeatureSwitch.getInstance().isEnabled("downImg")) {
                    FeatureSwitch.getInstance().report(
                            NetEventBuilder.downImg((int) (SystemClock.elapsedRealtime() - startTs),
                                    responseCode, realUrl));
                }
            }
        }
        // The caller's stream is closed here, after the last attempt, however the attempts ended.
        JsonUtils2.closeQuietly(outputStream);
        return result;
    }

}
