/*
 * A long-click listener that returns true, consuming every long click so no other handler receives
 * it.
 */
package unnamed;

import android.view.View;

public final class LongClickBlocker implements View.OnLongClickListener {
  @Override
  public boolean onLongClick(View v) {
    return true;
  }
}
