/*
 * Click handler for a save-image button. It always records a click statistic, and for an http URL
 * it finds the image's file in the image loader's disk cache, saves it through JsonUtils and
 * closes the dialog.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

final class SavePictureClickListener implements View.OnClickListener {
	final String url;
	final Dialog dialog;

	SavePictureClickListener(String url, Dialog dialog) {
		this.url = url;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
	    StatManager.getInstance().addStatWithAllValues("btn_savepicture", "ckdt_all", "", "");
		// Null, empty or non-http addresses, https included, only get the statistic, and the
		// dialog stays open.
		if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
			File file = ImageLoader.getInstance().getDiscCache().get(url);
			JsonUtils.saveImage(file.getPath());
			dialog.dismiss();
		}
	}
}
