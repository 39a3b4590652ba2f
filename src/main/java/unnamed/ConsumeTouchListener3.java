/*
 * Touch listener that consumes every touch event it receives, so those touches stop at the view it
 * is set on.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener3
    implements android.view.View.OnTouchListener
{
    final PageJumpFragment owner;

    ConsumeTouchListener3(PageJumpFragment fragment)
    {
        owner = fragment;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
        return true;
    }
}
