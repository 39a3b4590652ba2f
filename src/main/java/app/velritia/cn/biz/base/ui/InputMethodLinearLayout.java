package app.velritia.cn.biz.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Reports the soft keyboard showing (-3) and hiding (-2) from the change of its own bottom; the
 * first layout reports -1. The arguments after the state are the new bottom and the bottom
 * without keyboard.
 */
public class InputMethodLinearLayout extends LinearLayout {
    public interface OnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state, int bottom, int fullBottom);
    }

    private OnKeyboardStateChangedListener listener;
    private boolean initialized;
    private boolean keyboardShown;
    private int fullBottom;

    public InputMethodLinearLayout(Context context) {
        super(context);
    }

    public InputMethodLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!changed) {
            return;
        }
        if (!initialized) {
            initialized = true;
            fullBottom = bottom;
            notifyState(-1, bottom);
            return;
        }
        fullBottom = Math.max(fullBottom, bottom);
        if (bottom < fullBottom) {
            keyboardShown = true;
            notifyState(-3, bottom);
        } else if (keyboardShown) {
            keyboardShown = false;
            notifyState(-2, bottom);
        }
    }

    private void notifyState(int state, int bottom) {
        if (listener != null) {
            listener.onKeyboardStateChanged(state, bottom, fullBottom);
        }
    }
}
