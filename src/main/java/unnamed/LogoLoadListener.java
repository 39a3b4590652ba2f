/*
 * Updates the forum header's logo area as the logo image loads. On failure the container gets the
 * plain logo background drawable. On success the logo view shows the bitmap, and the container
 * background becomes that background drawable passed through BitmapUtils.applyHueFilter with the
 * logo.
 */
package unnamed;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;

class LogoLoadListener implements ImageLoadingListener {
	final ForumFragment page;

	LogoLoadListener(ForumFragment page) {
		this.page = page;
	}

	@Override
	public void onLoadingStarted(String url, View view) {
	}

	@Override
	public void onLoadingFailed(String url, View view, FailReason failReason) {
		page.logoContainer.setBackgroundDrawable(page.app.getResources().getDrawable(
				R.drawable.unnamed_forum_detail_logo_background));
	}

	@Override
	public void onLoadingComplete(String url, View view, Bitmap loadedBitmap) {
		// A null bitmap leaves both the logo and the container background unchanged.
		if (loadedBitmap != null) {
			page.logoView.setImageBitmap(loadedBitmap);
			Bitmap bg = BitmapFactory.decodeResource(BrivoViaClientApplication.getAppInstance()
					.getResources(), R.drawable.unnamed_forum_detail_logo_background);
			page.logoContainer.setBackgroundDrawable(new BitmapDrawable(BitmapUtils
					.applyHueFilter(loadedBitmap, bg)));
		}
	}

	@Override
	public void onLoadingCancelled(String url, View view) {
	}
}
