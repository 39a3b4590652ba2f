/*
 * LruCache of strings that counts two bytes per character of the value, so maxSize acts as a byte
 * budget; for example, value "abc" costs 6.
 */
package unnamed;

import android.util.LruCache;

public final class StringLruCache extends LruCache<String, String> {
    public StringLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, String value) {
        return weigh(key, value);
    }

    protected int weigh(String key, String value) {
        return value.length() * 2;
    }
}
