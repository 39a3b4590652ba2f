/*
 * Runnable posted to the list that smooth-scrolls item 1 to the very top, or smooth-scrolls to
 * position 0 before Honeycomb.
 */
package unnamed;

import android.os.Build;

class ScrollToTopTask
  implements Runnable
{
  final ThemeListAdapter owner;

  ScrollToTopTask(ThemeListAdapter owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)

      owner.listView.smoothScrollToPositionFromTop(1, 0);
    else
      owner.listView.smoothScrollToPosition(0);
  }
}
