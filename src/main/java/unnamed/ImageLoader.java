package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Shows a remote image in an image view with a placeholder, optionally with rounded corners. The
 * width and height are the view's size; the image loader takes the view's own size for decoding.
 */
public class ImageLoader {

	public static void load(View view, String url, int width, int height, float radius, int placeholder) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).showImageOnLoading(placeholder).showImageOnFail(placeholder)
				.showImageForEmptyUri(placeholder);
		if (radius > 0) {
			builder.displayer(new RoundedBitmapDisplayer((int) radius));
		}
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
				ImageLoaderUtils.toFileUriIfLocal(url), (ImageView) view, builder.build());
	}

	public static void display(View view, String url, int width, int height, float radius, int placeholder) {
		load(view, url, width, height, radius, placeholder);
	}

	public static void loadImage(View view, String url, int width, int height, float radius, int placeholder) {
		load(view, url, width, height, radius, placeholder);
	}

	public static void loadRoundImage(View view, String url, int width, int height, float radius, int placeholder) {
		load(view, url, width, height, radius, placeholder);
	}

	public static void loadAvatar(View view, String url, int width, int height, float radius, int placeholder) {
		load(view, url, width, height, radius, placeholder);
	}

	public static void displayImage(View view, String url, int placeholder) {
		load(view, url, 0, 0, 0f, placeholder);
	}
}
