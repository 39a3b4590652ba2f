/*
 * Image-load listener that puts a default icon into an empty ImageView while loading and makes the
 * view unclickable until the load ends by success, failure or cancellation.
 */
package unnamed;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

final class DefaultImageListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Only an ImageView is made unclickable at the start, while each of the three end
        // callbacks makes any non-null view clickable again.
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView)view;
            // An image already on screen is kept instead of being replaced by the icon.
            if (imageView.getDrawable() == null) {
                imageView.setImageResource(R.drawable.icon);
            }
            view.setClickable(false);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (view != null) {
            view.setClickable(true);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (view != null) {
            view.setClickable(true);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        if (view != null) {
            view.setClickable(true);
        }
    }
}
