/*
 * Loads the chooser's image list on a background thread and hands it to the chooser's adapter on
 * the UI thread. A missing image source yields null, which the delivery step ignores.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import app.velritia.cn.biz.base.ui.MultiImageChooser;

import java.util.List;

/**
 * 加载图片列表
 */
public class ImageListLoadTask extends AsyncTask<Void, Void, List<String>> {

  final MultiImageChooser chooser;

  public ImageListLoadTask(MultiImageChooser u) {
    chooser = u;
  }

  @Override
  protected List<String> doInBackground(Void... params) {
    return loadImages(params);
  }

  @Override
  protected void onPostExecute(List<String> result) {
    deliverImages(result);
  }

  protected List<String> loadImages(Void... params) {
    if (MultiImageChooser.getImageSource(chooser) != null) {
      List<String> images = MultiImageChooser.getImageSource(chooser).getImages();
      return images;
    }
    return null;
  }

  protected void deliverImages(List<String> data) {
    if (data != null) {
      // An empty list hides the first child of the chooser's empty view when that view is a
      // ViewGroup. The adapter still receives the empty list.
      if (data.size() == 0) {
        if (chooser.getEmptyView() instanceof ViewGroup) {
          View v = ((ViewGroup) chooser.getEmptyView()).getChildAt(0);
          if (v != null) {
            v.setVisibility(View.GONE);
          }
        }
      }
      if (MultiImageChooser.getImageAdapter(chooser) != null) {
        MultiImageChooser.getImageAdapter(chooser).setImages(data);
      }
    }
  }
}
