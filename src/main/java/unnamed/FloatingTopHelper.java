package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Follows a vertical drag and reports each step to its ListCallback, so a header can float with
 * the list.
 */
public class FloatingTopHelper {
    public static final int STATE_UP = 11;
    public static final int STATE_DOWN = 12;

    private final ListCallback callback;
    private final int touchSlop;
    private float lastY;
    private boolean dragging;

    public FloatingTopHelper(Context context, ListCallback callback) {
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (lastY - event.getY());
                if (!dragging && Math.abs(delta) < touchSlop) {
                    break;
                }
                dragging = true;
                lastY -= delta;
                if (callback != null && delta != 0) {
                    callback.onScroll(delta > 0 ? STATE_UP : STATE_DOWN, delta);
                }
                break;
            default:
                dragging = false;
                break;
        }
    }
}
