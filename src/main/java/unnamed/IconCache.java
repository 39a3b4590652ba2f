package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * In-memory cache of game icons, bounded by their size in bytes.
 */
public class IconCache extends LruCache<String, BitmapDrawable> {

	public IconCache(int maxSizeBytes) {
		super(maxSizeBytes);
	}

	@Override
	protected int sizeOf(String key, BitmapDrawable value) {
		return value.getBitmap().getByteCount();
	}

	public void clear() {
		evictAll();
	}
}
