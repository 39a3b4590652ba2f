/*
 * Detects the soft keyboard opening and closing by watching how this layout's bottom edge moves
 * between layouts. The first changed layout records the bottom as the baseline and reports -1.
 * Later layouts report -3 when the bottom rises by more than the action bar height, and -2 when it
 * returns to the baseline after a -3. The listener receives the state, the current bottom and the
 * baseline bottom.
 */
package cn.brivovia.im.biz.chat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * 处理输入法面板变化事件
 */
public class InputMethodRelativeLayout extends RelativeLayout {
    private boolean initialized = false;
    private boolean keyboardShown = false;

    private int layoutBottom;
    /**
     * Set by the field initializer, which runs after the superclass constructor, so getContext()
     * is already available; the value is 0 when the theme defines no action bar size.
     */
    private final int actionBarHeight = getActionBarHeight();

    private KeyboardStateListener keyboardListener;

    public InputMethodRelativeLayout(Context context) {
        super(context);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, getContext().getResources().getDisplayMetrics());
        }
        return 0;
    }

    public void setOnKeyboardStateChangedListener(KeyboardStateListener listener) {
        keyboardListener = listener;
    }

    /**
     * @see android.widget.RelativeLayout#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            checkKeyboardState(left, top, right, bottom);
        }
    }

    private void checkKeyboardState(int left, int top, int right, int bottom) {
        if (initialized) {
            // 如果当前bottom值小于虚拟键盘未显示前bottom值,则判断键盘显示
            layoutBottom = layoutBottom < bottom ? bottom : layoutBottom;
            // Example: a baseline of 1800, a bottom of 1000 and an action bar of 168 give a gap of
            // 800, which is above 168, so -3 fires; a gap of 100 would be ignored. -3 is sent on
            // every such changed layout, even when the keyboard is already marked as shown.
            if (layoutBottom > bottom && (layoutBottom - bottom) > actionBarHeight) {
                keyboardShown = true;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardStateChanged(-3,
                            bottom, layoutBottom);
                }
            }

            // 当前bottom若与layoutBottom相等，布局还原，关闭面板
            if (keyboardShown && (layoutBottom == bottom)) {
                keyboardShown = false;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardStateChanged(-2,
                            bottom, layoutBottom);
                }
            }
        } else {
            initialized = true;
            layoutBottom = bottom;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardStateChanged(-1, layoutBottom,
                        layoutBottom);
            }
        }
    }

    public interface KeyboardStateListener {

        /**
         * state: -1 初始化, -3 键盘显示, -2 键盘隐藏
         */
        void onKeyboardStateChanged(int state, int top, int bottom);
    }

}
