/*
 * Raw LruCache that logs each removal, eviction or replacement and keeps a reference to its owning
 * pool.
 */
package unnamed;

import android.util.LruCache;

class LoggingLruCache extends LruCache{
    
    final LruPool owner;
    
    LoggingLruCache(LruPool lruPool,int size) {
         super(size);
        owner=lruPool;
    }

    @Override
    protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        // Values must be LruPool.Entry instances, or this cast throws ClassCastException.
        entryRemoved(evicted, key, (LruPool.Entry)  oldValue, (LruPool.Entry)newValue);
    }
    
    protected void entryRemoved(boolean evicted, Object key, LruPool.Entry oldValue, LruPool.Entry newValue) {
    	Logger.i("DataDroid"+"#"+"The entryRemoved of LruCache");
    }
}
