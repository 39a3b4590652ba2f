/*
 * LruCache from String keys to arbitrary objects, sized by entry count because sizeOf is not
 * overridden.
 */
package unnamed;

import android.util.LruCache;

public final class ObjectLruCache extends LruCache<String, Object> {
    public ObjectLruCache(int maxSize) {
        super(maxSize);
    }
}
