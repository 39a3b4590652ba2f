/*
 * Progress listener that logs each update of a large image load and sets the round progress bar to
 * the loaded percentage.
 */
package unnamed;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import app.velritia.cn.biz.homepage.pages.PhotoViewActivity;
import app.velritia.cn.biz.homepage.widget.RoundProgressBar;

public class PhotoLoadProgressListener implements ImageLoadingProgressListener {

    final RoundProgressBar progressBar;
    final PhotoViewActivity.PhotoPagerAdapter adapter;

    public PhotoLoadProgressListener(PhotoViewActivity.PhotoPagerAdapter adapter, RoundProgressBar bar) {
        this.adapter = adapter;
        progressBar = bar;
    }

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        Logger.debug((new StringBuilder()).append("PhotoViewActivity# load large image, current:").append(current).append(" total:").append(total).toString());
        // Multiplying before dividing keeps integer precision: 512 of 2048 gives 51200 / 2048 =
        // 25.
        progressBar.setProgress((current * 100) / total);
    }
}
