/*
 * Dismisses the owning menu when a touch reported outside the window also falls outside the
 * content view's on-screen rectangle.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {
    final FloatMenuWindow owner;

    OutsideTouchListener(FloatMenuWindow nw) {
        this.owner = nw;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            int left, right, top, bottom, width, height;
            int location[] = new int[2];
            owner.contentView.getLocationOnScreen(location);
            left = location[0];
            top = location[1];
            width = owner.contentView.getWidth();
            height = owner.contentView.getHeight();
            right = left + width;
            bottom = top + height;
            // Strict comparisons count a touch exactly on the edge as outside.
            boolean hit = x > left && x < right && y > top && y < bottom;
            if (!hit) {
                owner.dismissMenu();
            }
        }
        // Returns false so the touch is never consumed here.
        return false;
    }
}
