/*
 * Touch listener that hands every event to the HorizontalListView's gesture detector and reports
 * the event as consumed exactly when the detector does.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import app.velritia.cn.biz.base.ui.HorizontalListView;

public class HorizontalListTouchListener implements View.OnTouchListener {

    final HorizontalListView view;

    public HorizontalListTouchListener( HorizontalListView view ) {
        this.view = view;
    }

    @Override
    public boolean onTouch( View touchedView, MotionEvent e ) {
        return HorizontalListView.getGestureDetector(view).onTouchEvent(e);
    }
}
