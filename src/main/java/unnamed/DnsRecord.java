package unnamed;

/**
 * One cache entry: the value, when it expires (seconds since the epoch), the request type it was
 * stored for, and its mode (1 = kept on disk and served past expiry while a refresh runs).
 */
public class DnsRecord {
    public String value;
    public long expireTime;
    public int type;
    public int mode;
}
