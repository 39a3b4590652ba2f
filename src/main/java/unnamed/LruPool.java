/*
 * Wraps a one-entry logging LruCache; remove returns true for any non-null key, even an absent
 * one.
 */
package unnamed;

import android.util.LruCache;

public class LruPool<K,V> {
    private LruCache<K, Entry> cache;
    
    public LruPool(){
	cache=new LoggingLruCache(this, 1);
    }
    
    public boolean remove(K key) {
	if (key != null) {
	    cache.remove(key);
	    return true;
	}
	return false;
    }
    
    public class Entry{
	
    }
    
}
