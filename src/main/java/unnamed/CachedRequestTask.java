/*
 * Wraps an HTTP request with a disk cache keyed by the request's cache key and type. execute
 * returns a stored body and header pair when both are present, and starts a background refresh
 * through AsyncRequestRunnable once a mode-1 record has expired; otherwise it calls fetchResponse.
 * fetchResponse makes the network call with retries, stores accepted bodies through cacheResult,
 * reports failures to NetTraceManager and passes any notify payload to NotifyChecker.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CachedRequestTask extends HttpClient2 {

    Request request = null;

    /**
     * Retries left. It is decremented on this instance, so attempts used by one call are not
     * restored for a later one, such as the async refresh.
     */
    protected int retryCount = 0;

    /**
     * Static, and reassigned by every constructor to the request manager's shared cache.
     */
    private static DiskCache sCache = null;

    public CachedRequestTask(final Context mContext, final String url, final Request request) {
        super(mContext, url);
        this.request = request;
        this.retryCount = this.request.getRetryTime();

        sCache = BrivoViaClientApplication.getAppInstance()
                .getRequestManager()
                .getCache();
    }

    @Override
    public HttpResult execute() throws CodedException {
        final int requestHash = this.request.hashCode();
        Logger.logInfo("%s Execute Request", "DataDroid#");

        if (!this.request.isMemoryCacheEnabled()) {
            Logger.logInfo("%s The Request(%s) Unenabled Cache",
                    "DataDroid#", this.request.getRequestPath());
            // With memory caching off, the response is fetched directly and never written to the
            // cache.
            return this.fetchResponse(false);
        }

        final String bodyKey = sCache.keyFor("body_" + this.request.getCacheKey());
        final String headerKey = sCache.keyFor("header_" + this.request.getCacheKey());
        // Clearing removes both records first, so the lookups below miss and the request goes to
        // the network.
        if (this.request.isClearCacheEnabled()) {
            sCache.remove(this.request.getRequestType(), bodyKey);
            sCache.remove(this.request.getRequestType(), headerKey);
        }
        final DnsRecord bodyRecord = sCache.getRecord(bodyKey, this.request.getRequestType());
        final DnsRecord headerRecord = sCache.getRecord(headerKey, this.request.getRequestType());

        if (bodyRecord != null && headerRecord != null && !TextUtils.isEmpty(bodyRecord.value) && !TextUtils.isEmpty(headerRecord.value)) {
            Logger.logInfo("%s Hit Cache Request(%s) Key: %s",
                    "DataDroid#", this.request.getRequestPath(), bodyKey);

            // Expiry is compared in seconds. The stale body is still returned now, while the
            // background refresh may rewrite the records.
            if (bodyRecord.mode == 1 && bodyRecord.expireTime < System.currentTimeMillis()/1000) {
                this.executeAsync();
            }
            try {
                JSONObject headerObject = new JSONObject(headerRecord.value);
                HashMap<String, List<String>> headers = (HashMap<String, List<String>>) JsonMapper.toMap(headerObject);
                HttpClient2.HttpResult result = new HttpResult(headers, bodyRecord.value);
                return result;
            } catch (Exception e) {
                // A header record that is not valid JSON falls through to a fresh network fetch
                // below.
                Logger.logException(e);
            }
        }

        return this.fetchResponse(true);
    }

    private void executeAsync() {
        TaskExecutor.execute(new AsyncRequestRunnable(this));
    }

    private void cacheResult(HttpResult result) {
        final int requestHash = this.request.hashCode();

        final int cacheTime = this.request.getCacheTime();
        final String bodyKey = sCache.keyFor("body_" + this.request.getCacheKey());
        final String headerKey = sCache.keyFor("header_" + this.request.getCacheKey());

        Logger.logInfo("%s Set Cache Request(%s)",
                "DataDroid#", this.request.getRequestPath());
        sCache.put(bodyKey, result.body, cacheTime, this.request.getRequestType(),
                this.request.isDataCacheEnabled());
        JSONObject headerObject = new JSONObject(copyWithStatus(result.headers));
        sCache.put(headerKey, headerObject.toString(), cacheTime, this.request.getRequestType(),
                this.request.isDataCacheEnabled());
    }

    /**
     * Copies the headers and moves the entry under the null key to "status", because JSON object
     * keys must be non-null strings; the caller's map is left unchanged.
     */
    private Map<String, List<String>> copyWithStatus(Map<String, List<String>> headers) {
        Map<String, List<String>> m2 = new HashMap<String, List<String>>(headers);
        m2.put("status", m2.get(null));
        m2.remove(null);
        return m2;
    }

    final HttpResult fetchResponse(boolean isUseCache) throws CodedException {
        HttpClient2.HttpResult result = null;
        try {
            result = super.execute();
            NetTraceManager.getInstance().resetFailures();
        } catch (CodedException e) {
            // Retries recurse with the same flag; with a retry time of 2, up to three attempts are
            // made before the error is rethrown.
            if (this.retryCount > 0) {
                --this.retryCount;
                return this.fetchResponse(isUseCache);
            }
            if (FeatureSwitch.getInstance().isEnabled("bizReq")) {
                FeatureSwitch.getInstance().report(NetEventBuilder.bizReq(0, 0, e.getErrorCode(), 0,
                        this.url, request.getRequestType()));
            }
            NetTraceManager.getInstance().recordFailure();
            throw e;
        }
        if (result == null) {
            throw new CodedException();
        }

        ServerResponse serverResponse = new ServerResponse(result.body);
        // Responses without an id are cached as they are. Responses with an id are cached only
        // when their code is 2000000, so the other success codes are not stored.
        if (isUseCache && !result.body.equals("")) {
            if (serverResponse.getId() == null) {
                cacheResult(result);
            } else if (serverResponse.getCode() == 2000000) {
                cacheResult(result);
            } else {
                Logger.logInfo("%s Do not Cache, The Request(%s) Result is failed",
                        "DataDroid#", this.request.getRequestPath());
            }
        }
        if (FeatureSwitch.getInstance().isEnabled("bizReq")) {
            FeatureSwitch.getInstance().report(NetEventBuilder.bizReq(result.connectTime, result.readTime,
                    200, serverResponse.getCode(), this.url, request.getRequestType()));
        }

        if (serverResponse.getNotify() != null) {
            Logger.logInfo("Request %s Have CMD: %s ",
                    this.request.getRequestType(), serverResponse.getNotify());
            NotifyChecker.getInstance().handleResponse(serverResponse.getNotify());
        }
        return result;
    }
}
