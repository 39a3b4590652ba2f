/*
 * Touch listener that passes each event to the owner's gesture detector, fetched through
 * HorizontalListView's static accessor, and returns whether the detector consumed it.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import app.velritia.cn.biz.base.ui.HorizontalListView;

public class HorizontalTouchListener implements View.OnTouchListener
{
    final HorizontalListView owner;

    public HorizontalTouchListener(HorizontalListView owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return HorizontalListView.getGestureDetector(owner).onTouchEvent(event);
    }
}
