package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns true for every touch so the event is consumed and stops here.
 */
class ConsumeTouchListener3
    implements android.view.View.OnTouchListener
{
    final PageJumpFragment owner;

    ConsumeTouchListener3(PageJumpFragment pagejumpfragment)
    {
        owner = pagejumpfragment;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        return true;
    }
}
