/*
 * String fields default to empty, not null. The numeric defaults are mode 1, retryCount 1,
 * timeoutSeconds 2, and maxSize and maxAge -1; enabled defaults to true.
 */
package unnamed;

public class RequestOptions {
    public String url = "";
    public String host = "";
    
    public String cacheKey = "";
    public String cacheDir = "";
    public int mode = 1;

    public String token = "";
    public int retryCount = 1;
    public int timeoutSeconds = 2;
    public String userAgent = "";
    public int maxSize = -1;
    public String referrer = "";
    
    public int maxAge = -1;
    public String encoding = "";
    public boolean enabled = true;
}
