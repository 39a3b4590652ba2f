/*
 * When clicked, closes the fragment tab whose stored view is this WebView, ignoring any exception
 * from the lookup or close, then removes the WebView's child views.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;

import unnamed.GameForumFragment.ForumView;
import unnamed.GameForumFragment.WebTabHolder;

class TabCloseListener implements View.OnClickListener {
  final WebTabHolder tabHolder;
  final WebView webView;

  TabCloseListener(WebTabHolder tabHolder1, WebView view) {
    tabHolder = tabHolder1;
    webView = view;
  }

  @Override
  public void onClick(View view) {
    try {
      tabHolder.fragment.closeTab(tabHolder.fragment.tabViews.indexOfValue((ForumView) webView));
    } catch (Exception e) {
      // ignored
    }
    webView.removeAllViews();
  }
}
