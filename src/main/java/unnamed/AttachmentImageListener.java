/*
 * Handles image-loader callbacks for one thread header's attachment images. When a bitmap arrives,
 * the image view is resized to the width and height that HtmlImageGetter computes from that bitmap
 * and the adapter's context. Start, failure and cancel do nothing, so a failed image keeps the
 * wrap-content size it was added with.
 */
package unnamed;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

class AttachmentImageListener implements ImageLoadingListener {
    final ThreadPostAdapter owner;
    final ThreadPostAdapter.ThreadHeaderHolder holder;

    AttachmentImageListener(ThreadPostAdapter owner,
            ThreadPostAdapter.ThreadHeaderHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
            FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (null != loadedImage) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    HtmlImageGetter.getDisplayWidth(loadedImage, owner.context),
                    HtmlImageGetter.getDisplayHeight(loadedImage, owner.context));
            // updateViewLayout needs view to be a child of attachmentContainer, which
            // fillAttachments ensures by adding it before loading starts.
            holder.attachmentContainer.updateViewLayout(view, params);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
