package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes every touch on its view to the fragment's scrollHelper and returns false, so the view
 * still handles the event itself.
 */
class TouchListener implements android.view.View.OnTouchListener
{
    final ForumMsgListFragment fragment;

    TouchListener(ForumMsgListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        fragment.scrollHelper.handleTouch(event);
        return false;
    }
}
