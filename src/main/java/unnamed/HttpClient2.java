package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * One HTTP exchange with the client API: the request body is sent as it is, gzipped (compress)
 * and/or framed (encrypt), and the reply is undone the same way. DataDroidHttp does the I/O.
 */
public class HttpClient2 {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }

    public static final class HttpResult {
        public final Map<String, List<String>> headers;
        public final String body;
        public int connectTime;
        public int readTime;

        public HttpResult(Map<String, List<String>> headers, String body) {
            this.headers = headers;
            this.body = body;
        }

        public HttpResult(Map<String, List<String>> headers, String body, int connectTime, int readTime) {
            this(headers, body);
            this.connectTime = connectTime;
            this.readTime = readTime;
        }
    }

    /** A multipart field: text in value, or a file behind uri. */
    public static final class FormField {
        public String value;
        public Uri uri;

        public boolean isFile() {
            return uri != null;
        }
    }

    /** A file sent as the one part of a multipart request body. */
    public static final class FileUpload {
        public final String name;
        public final String path;

        public FileUpload(String name, String path) {
            this.name = name;
            this.path = path;
        }
    }

    protected final Context context;
    protected final String url;
    private HttpMethod method = HttpMethod.POST;
    private String body;
    private boolean compress;
    private boolean encrypt;
    private boolean signed;
    private boolean commonParams;
    private boolean useCache;
    private boolean saveCache;
    private boolean forceRefresh;
    private boolean retry;
    private boolean async;
    private boolean loginRequired;
    private boolean requireNetwork;
    private boolean directRequest;
    private Object tag;
    private HashMap<String, FormField> formFields;
    private FileUpload fileUpload;
    private ArrayList<BasicNameValuePair> params;

    public HttpClient2(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public HttpResult execute() throws CodedException {
        return DataDroidHttp.request(context, fullUrl(), method, params, null, false, compress, compress,
                encrypt, encrypt, null, body, null, true);
    }

    /** Multipart form fields when set, else the file as the one part of a multipart body. */
    public HttpResult executeUpload() throws CodedException {
        if (formFields != null) {
            return DataDroidHttp.postMultipart(context, fullUrl(), HttpMethod.POST, formFields, null, compress, compress,
                    encrypt, encrypt, null, null, true);
        }
        return DataDroidHttp.uploadFile(context, fullUrl(), HttpMethod.POST, null, null, false, compress, compress, encrypt, encrypt, null, fileUpload, null, true);
    }

    private String fullUrl() {
        return commonParams && url.indexOf('?') < 0 ? url + ApiUtils.buildCommonQuery(context) : url;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setPostBody(String body) {
        this.body = body;
    }

    public void setRequestBody(String body) {
        this.body = body;
    }

    /** Form parameters: the body of a POST (instead of setBody's text), the query of a GET. */
    public void setParams(Map<String, String> values) {
        params = new ArrayList<BasicNameValuePair>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void setPost(boolean post) {
        this.method = post ? HttpMethod.POST : HttpMethod.GET;
    }

    public void setFormFields(HashMap<String, FormField> formFields) {
        this.formFields = formFields;
    }

    public void addFileUpload(FileUpload fileUpload) {
        this.fileUpload = fileUpload;
    }

    public void setCompressEnabled(boolean compress) {
        this.compress = compress;
    }

    public void setGzipEnabled(boolean compress) {
        this.compress = compress;
    }

    public void setCompressed(boolean compress) {
        this.compress = compress;
    }

    public void setUseCompression(boolean compress) {
        this.compress = compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public void setGzip(boolean compress) {
        this.compress = compress;
    }

    public void setEncryptEnabled(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setEncrypted(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setUseEncryption(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public void setSignRequest(boolean signed) {
        this.signed = signed;
    }

    public void setCommonParams(boolean commonParams) {
        this.commonParams = commonParams;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setCacheEnabled(boolean useCache) {
        this.useCache = useCache;
    }

    public void setCacheable(boolean useCache) {
        this.useCache = useCache;
    }

    public void setReadCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setCacheRead(boolean useCache) {
        this.useCache = useCache;
    }

    public void setSaveCache(boolean saveCache) {
        this.saveCache = saveCache;
    }

    public void setWriteCache(boolean saveCache) {
        this.saveCache = saveCache;
    }

    public void setCacheWrite(boolean saveCache) {
        this.saveCache = saveCache;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setForceNetwork(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setRetryEnabled(boolean retry) {
        this.retry = retry;
    }

    public void setRetryOnFailure(boolean retry) {
        this.retry = retry;
    }

    public void setRetryable(boolean retry) {
        this.retry = retry;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setLoginRequired(boolean loginRequired) {
        this.loginRequired = loginRequired;
    }

    public void setRequireNetwork(boolean requireNetwork) {
        this.requireNetwork = requireNetwork;
    }

    public void setDirectRequest(boolean directRequest) {
        this.directRequest = directRequest;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
