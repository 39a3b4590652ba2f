/*
 * Image-loading listener for one page of the photo pager that drives its PhotoView, progress bar
 * and failure text through a load. At start it shows a thumbnail already in the loader's memory
 * cache, or a placeholder if there is none, and swaps the failure text for the progress bar. On
 * failure it shows the text, on completion it shows the full bitmap, and both hide the progress
 * bar. Cancellation leaves the views unchanged.
 */
package unnamed;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import app.velritia.cn.biz.homepage.pages.PhotoViewActivity;
import app.velritia.cn.biz.homepage.widget.RoundProgressBar;
import app.velritia.cn.biz.homepage.widget.photoview.PhotoView;
import app.velritia.cn.model.parcel.userhomepage.UserPhoto;

import java.util.List;

public class PhotoImageLoadListener implements ImageLoadingListener {

    final PhotoViewActivity.PhotoPagerAdapter adapter;
    final UserPhoto photo;
    final PhotoView photoView;
    final RoundProgressBar progressBar;
    final TextView loadingText;

    public PhotoImageLoadListener(PhotoViewActivity.PhotoPagerAdapter adapter, UserPhoto userPhoto, PhotoView view, TextView textView, RoundProgressBar bar) {
        this.adapter = adapter;
        photo = userPhoto;
        photoView = view;
        loadingText = textView;
        progressBar = bar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // The cache is searched by the thumbnail URL, not the URI being loaded, so the small image
        // stands in while the large one arrives.
        List<Bitmap> list = MemoryCacheUtils.findCachedBitmapsForImageUri(photo.thumbnailsUrl, PhotoViewActivity.getImageLoader(adapter.activity).getMemoryCache());
        if (list == null || list.size() <= 0) {
            photoView.setImageResource(R.drawable.avatar_placeholder);
        } else {
            // When several cached bitmaps match, the first one found is used.
            photoView.setImageBitmap(list.get(0));
        }
        loadingText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
        loadingText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);
        loadingText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
