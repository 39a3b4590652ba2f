/*
 * Touch listener that consumes every touch on its view by always returning true, so the view's own
 * touch handling never receives the events.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import app.velritia.cn.activity.UserGuideActivity;

public class ConsumeTouchListener2 implements View.OnTouchListener {

    final UserGuideActivity activity;

    public ConsumeTouchListener2(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
