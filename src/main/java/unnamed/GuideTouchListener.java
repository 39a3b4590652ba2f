/*
 * Touch listener that restarts the auto-advance timer on each touch, so the guide waits a full
 * delay after the last touch.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import app.velritia.cn.activity.UserGuideActivity;

public class GuideTouchListener implements View.OnTouchListener {

    final UserGuideActivity activity;

    public GuideTouchListener(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (UserGuideActivity.getAutoJumpDelay(activity) > 0) {
            // Removing the pending 102 first keeps only one timer queued, and a delay of zero or
            // less schedules nothing; returning false still lets the view handle the touch.
            UserGuideActivity.getHandler(activity).removeMessages(102);
            UserGuideActivity.getHandler(activity).sendEmptyMessageDelayed(102, UserGuideActivity.getAutoJumpDelay(activity));
        }
        return false;
    }
}
