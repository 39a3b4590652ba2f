package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads the images of an HTML text with the image loader; each image takes its place in the text
 * once it has loaded, sized to fit the screen width.
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private final View view;
    private final Context context;

    public HtmlImageGetter(View view, Context context) {
        this.view = view;
        this.context = context;
    }

    /** The bitmap's width in pixels of this screen, at most the screen width. */
    public static int getDisplayWidth(Bitmap bitmap, Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width = (int) (bitmap.getWidth() * context.getResources().getDisplayMetrics().density);
        return Math.min(width, screenWidth);
    }

    /** The height that keeps the bitmap's shape at getDisplayWidth. */
    public static int getDisplayHeight(Bitmap bitmap, Context context) {
        return bitmap.getHeight() * getDisplayWidth(bitmap, context) / Math.max(1, bitmap.getWidth());
    }

    @Override
    public Drawable getDrawable(String source) {
        final ImageHolder holder = new ImageHolder();
        ImageLoader.getInstance().loadImage(source, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View v) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                if (loadedImage == null) {
                    return;
                }
                BitmapDrawable image = new BitmapDrawable(context.getResources(), loadedImage);
                image.setBounds(0, 0, getDisplayWidth(loadedImage, context), getDisplayHeight(loadedImage, context));
                holder.image = image;
                holder.setBounds(image.getBounds());
                if (view instanceof TextView) {
                    ((TextView) view).setText(((TextView) view).getText());
                }
                view.invalidate();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View v) {
            }
        });
        return holder;
    }

    /** Stands in the text for an image until it has loaded. */
    private static class ImageHolder extends BitmapDrawable {
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }
    }
}
