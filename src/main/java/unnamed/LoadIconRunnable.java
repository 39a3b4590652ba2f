/*
 * Background task that parses the APK at the item's url and, on API level 19 or lower, caches its
 * icon bitmap under cacheKey in the fragment's imageCache. Nothing is cached when parsing returns
 * null or no icon.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

class LoadIconRunnable implements Runnable {
	final IconLoader owner;
	final NoticeItem bitmapDrawable;
	final String cacheKey;
	LoadIconRunnable(IconLoader owner, NoticeItem bitmapDrawable, String cacheKey) {
		this.owner = owner;
		this.bitmapDrawable = bitmapDrawable;
		this.cacheKey = cacheKey;
	}

	@Override
	public void run() {
		 NoticeItem info = ApkInfoParser.parseApkInfo(owner.fragment.app,
          this.bitmapDrawable.url);
		 if ((info != null) && (info.icon != null) && (Build.VERSION.SDK_INT <= 19)) {
			 BitmapDrawable drawable = (BitmapDrawable) info.icon;
			 CachedBitmap cachedBitmap = new CachedBitmap(owner.fragment.context, drawable.getBitmap());
			 owner.fragment.imageCache.put(this.cacheKey, cachedBitmap);
		 }
	}
}
