/*
 * Load-more button: it loads the next page unless the fragment reports the last page, in which
 * case it only updates the list footer. A stat is logged only when a forum is present.
 */
package unnamed;

import android.view.View;

/*package*/class PullButtonClickListener implements View.OnClickListener {

  final ForumThreadFragment activity;

  PullButtonClickListener(ForumThreadFragment activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    if (!activity.isLastPage()) {
        activity.loadNextPage();
    } else {
        activity.updateListFooter();
    }
    if (activity.forum != null) {
      StatManager.getInstance().addStatWithAllValues("btn_pull", "tzxqy_all", "" + activity.forum.gameId, "");
    }
  }
}
