package cn.brivovia.guild.biz.gift.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A LinearLayout that watches the touches passing through it and tells its listener when a touch
 * starts and when the finger moves up or down by more than the touch slop. The touches still go
 * to the children.
 */
public class TouchMoveLinearLayout extends LinearLayout {

    public interface TouchMoveListener {
        void onTouchDown();

        void onMoveUp();

        void onMoveDown();
    }

    private TouchMoveListener listener;
    private final int touchSlop;
    private float lastY;

    public TouchMoveLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchMoveListener(TouchMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    listener.onTouchDown();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - lastY;
                    if (dy < -touchSlop) {
                        lastY = ev.getY();
                        listener.onMoveUp();
                    } else if (dy > touchSlop) {
                        lastY = ev.getY();
                        listener.onMoveDown();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
