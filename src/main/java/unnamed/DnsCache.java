package unnamed;

/**
 * The app-wide cache of host addresses, web-page data and file contents: a DiskCache whose entries
 * carry no request type.
 */
public class DnsCache extends DiskCache {

    public DnsCache(int maxSize) {
        super(maxSize);
    }

    public void put(String key, String value, int ttlSeconds, boolean onDisk) {
        put(key, value, ttlSeconds, 0, onDisk);
    }

    public void putCache(String key, String value, int ttlSeconds) {
        put(key, value, ttlSeconds, 0, true);
    }

    /** The value stored under the key, or null when none is stored or it has expired. */
    public String get(String key) {
        return isValid(0, key) ? getRecord(key, 0).value : null;
    }

    public String getCache(String key) {
        return get(key);
    }
}
