/*
 * Returns true for each long click, so the event counts as consumed and no other handler sees it.
 */
package unnamed;

import android.view.View;

public final class ConsumeLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View view) {
        //no-op
        return true;
    }
}
