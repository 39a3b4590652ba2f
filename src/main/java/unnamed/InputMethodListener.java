/*
 * Reacts to keyboard state changes from the fragment's input layout. Codes -1, -3 and -2 are
 * handled; any other code only stores the offset. Most view work is posted as delayed tasks that
 * read state kept on the fragment: pendingOffset, pendingPosition, and the pageFloors and
 * footerView values that PostClickListener saves when a reply button is pressed.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.biz.base.ui.InputMethodLinearLayout;

/*package*/class InputMethodListener implements InputMethodLinearLayout.OnKeyboardStateChangedListener {

  final ForumThreadFragment activity;

  InputMethodListener(ForumThreadFragment activity) {
    this.activity = activity;
  }

  @Override
  public void onKeyboardStateChanged(final int state, int height, int verticalOffset) {
    activity.pendingOffset = verticalOffset;
    // State -1 lays out the input row after 200 ms, through ShowInputLayoutTask.
    if (-1 == state) {
      final Runnable action = new ShowInputLayoutTask(this);
      activity.headerBar.postDelayed(action,200);
    }
    if (-3 == state) {
      try {
        // The panel is resized only when verticalOffset - height differs from the last stored
        // value. ResizeEmotionPanelTask reads pendingPosition when it runs.
        if (activity.pendingPosition != verticalOffset - height) {
          activity.pendingPosition = verticalOffset - height;
          activity.overlayBar.postDelayed(new ResizeEmotionPanelTask(this), 10L);
        }
        // pendingOffset cancels out, leaving y + row height - keyboard height + 3/4 of the footer.
        // With y 800, row 100, height 600 and footer 80, the scroll is 800 - 600 + 100 + 60 = 360
        // px. Integer division turns a 90 px footer into 66, not 67.5.
        int distance =  activity.pageFloors[1] -  activity.pendingOffset + activity.bottomMenuRow.getHeight() + activity.pendingPosition + activity.footerView.getHeight() / 4 * 3;
        activity.listView.getListView().smoothScrollBy(distance, 500);
        // Cleared after one use. A later -3 without a new reply click hits a null array, and the
        // catch skips the scroll.
        activity.pageFloors = null;
      } catch (Exception ignored) {

      }

    } else if (-2 == state) {
      // Emotion mode switches to the selector. Otherwise both panels hide after 10 ms, and the
      // list is restored after 100 ms in either case.
      if (activity.emotionMode) {
        activity.emotionMode = false;
        activity.emotionBarLayout.setVisibility(View.GONE);
        activity.emotionSelector.setVisibility(View.VISIBLE);
      } else {
        activity.emotionSelector.postDelayed(new HideEmotionPanelTask(this), 10L);
      }
      activity.listView.postDelayed(new RefreshListTask(this), 100L);
    }
  }
}
