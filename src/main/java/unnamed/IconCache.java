package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory cache of game icons, bounded by their size in bytes.
 */
public class IconCache extends LruCache<String, Bitmap> {

	public IconCache(int maxSizeBytes) {
		super(maxSizeBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}

	public void clear() {
		evictAll();
	}
}
