package app.velritia.cn.biz.base.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat input layout's keyboard watch, under the name the forum layouts use.
 */
public class InputMethodRelativeLayout extends cn.brivovia.im.biz.chat.ui.InputMethodRelativeLayout {
    public interface OnKeyboardStateChangedListener extends KeyboardStateListener {
    }

    public InputMethodRelativeLayout(Context context) {
        super(context);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
