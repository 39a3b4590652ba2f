/*
 * Lets XhrRequest.send run readLocalFile on TaskExecutor for async file reads; all reading,
 * caching, reporting and freeing happen in that method.
 */
package unnamed;

import android.webkit.WebView;

class LocalFileReadTask implements Runnable {

    final XhrRequest request;
    final String cacheKey;
    final DnsCache dnsCache;
    final int cacheTime;
    final WebView wv;

    LocalFileReadTask(XhrRequest request, String cacheKey, DnsCache dnsCache, int cacheTime,
            WebView wv) {
        this.request = request;
        this.cacheKey = cacheKey;
        this.dnsCache = dnsCache;
        this.cacheTime = cacheTime;
        this.wv = wv;
    }

    public void run() {
        request.readLocalFile(cacheKey, dnsCache, cacheTime, wv);
    }

}
