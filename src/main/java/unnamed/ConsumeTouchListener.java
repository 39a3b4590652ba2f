/*
 * Touch listener that consumes every event by returning true; the stored owner is never read.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener
{
  final ThemeListAdapter owner;

  ConsumeTouchListener(ThemeListAdapter owner) {
    this.owner = owner;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    return true;
  }
}
