/*
 * Runnable posted to the list that scrolls item 2 to collapseThreshold px from the top. Before
 * Honeycomb it instead scrolls by headerHeight minus collapseThreshold and redraws.
 */
package unnamed;

import android.os.Build;

class ScrollToHeaderTask
  implements Runnable
{
  final ThemeListAdapter owner;

  ScrollToHeaderTask(ThemeListAdapter owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      owner.listView.smoothScrollToPositionFromTop(2, owner.collapseThreshold);
    } else {
      owner.listView.scrollTo(0, owner.headerHeight - owner.collapseThreshold);
      owner.listView.postInvalidate();
    }
  }
}
