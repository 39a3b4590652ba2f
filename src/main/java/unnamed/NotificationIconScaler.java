/*
 * Scales each bitmap loaded for a notification to the platform's large-icon width and height, as
 * the image loader's pre-processor. Sizes are read from system dimensions through the owner's
 * application on first use and kept; if either stays non-positive, the bitmap is returned
 * unchanged.
 */
package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

class NotificationIconScaler implements BitmapProcessor {
    final ImNotificationManager owner;
    private int cachedWidth;
    private int cachedHeight;

    NotificationIconScaler(ImNotificationManager owner) {
        this.owner = owner;
        cachedWidth = 0;
        cachedHeight = 0;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        if (cachedWidth <= 0 || cachedHeight <= 0) {
            cachedWidth = owner.app.getResources().getDimensionPixelSize(
                    android.R.dimen.notification_large_icon_width);
            cachedHeight = owner.app.getResources().getDimensionPixelSize(
                    android.R.dimen.notification_large_icon_height);
        }
        if (cachedWidth > 0 && cachedHeight > 0) {
            return Bitmap.createScaledBitmap(bitmap, cachedWidth, cachedHeight, false);
        }
        return bitmap;
    }
}
