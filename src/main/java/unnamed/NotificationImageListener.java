/*
 * Receives the image loader's callbacks for one pending notification and posts it through the
 * owner once loading ends, using the tag, id and builder captured when the load started. The start
 * and cancellation callbacks do nothing, so a cancelled load posts nothing.
 */
package unnamed;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.app.Notification;
import android.graphics.Bitmap;
import android.view.View;

class NotificationImageListener implements ImageLoadingListener {
    final ImNotificationManager owner;
    final String tag;
    final int notifyId;
    final Notification.Builder builder;

    NotificationImageListener(ImNotificationManager owner, String tag, int notifyId, Notification.Builder builder) {
        this.owner = owner;
        this.tag = tag;
        this.notifyId = notifyId;
        this.builder = builder;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // do nothing
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        owner.showNotification(tag, notifyId, builder.build());
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // The loaded bitmap becomes the large icon unless the owner flagged the ICS24.0 build; the
        // notification is posted either way.
        if (bitmap != null && !owner.isIcs24) {
            builder.setLargeIcon(bitmap);
        }
        owner.showNotification(tag, notifyId, builder.build());
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // do nothing
    }
}
