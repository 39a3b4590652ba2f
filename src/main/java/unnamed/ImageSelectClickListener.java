package unnamed;

import android.view.View;

/**
 * On click, shows the fragment's loading view, then requests a post page with the arguments 1 and
 * 1.
 */
class ImageSelectClickListener implements View.OnClickListener {
  final ForumThreadFragment activity;

  ImageSelectClickListener(ForumThreadFragment activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
      ViewHelper.setLoadingVisible(activity.loadingView, true);
    activity.requestPostPage(1,1);
  }
}
