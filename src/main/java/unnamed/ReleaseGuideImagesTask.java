/*
 * Runnable that frees guide-page resources: it clears the guide layout background, destroys
 * browser-tab pages and recycles the bitmaps behind image pages. Any exception in the page loop is
 * logged and skips the pages still left.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.velritia.cn.R;
import app.velritia.cn.activity.UserGuideActivity;
import app.velritia.cn.biz.base.browser.BrowserTab;

import java.util.List;

public class ReleaseGuideImagesTask implements Runnable {

    final UserGuideActivity activity;

    public ReleaseGuideImagesTask(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The background is cleared outside the try, so it is dropped even when page cleanup fails
        // later.
        if (UserGuideActivity.getGuideLayout(activity) != null) {
            UserGuideActivity.getGuideLayout(activity).setBackgroundDrawable(null);
        }
        try {
            if (UserGuideActivity.getPageViews(activity) != null) {
                for (View v : (List<View>) UserGuideActivity.getPageViews(activity)) {
                    // 如果说view page中的view是一个Tab
                    if (v instanceof BrowserTab) {
                        ((BrowserTab) v).removeAllViews();
                        ((BrowserTab) v).destroy();
                    } else {
                        // Each page that is not a tab must hold an ImageView with id
                        // sl_tabpage_image; without one the loop ends through the catch.
                        ImageView image = (ImageView) v.findViewById(R.id.sl_tabpage_image);
                        Drawable d = image.getDrawable();
                        // The view lets go of the drawable before its bitmap is recycled, so it is
                        // never left showing a recycled bitmap.
                        image.setImageBitmap(null);
                        if (d != null && d instanceof BitmapDrawable) {
                            Bitmap b = ((BitmapDrawable) d).getBitmap();
                            // Null or already recycled bitmaps are skipped, so running the task
                            // twice never recycles a bitmap a second time.
                            if (b != null && !b.isRecycled()) {
                                b.recycle();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
