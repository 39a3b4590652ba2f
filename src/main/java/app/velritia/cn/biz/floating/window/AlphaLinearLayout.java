package app.velritia.cn.biz.floating.window;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout drawn at a lower alpha while it is pressed.
 */
public class AlphaLinearLayout extends LinearLayout {

    private float pressAlpha = 1f;

    public AlphaLinearLayout(Context context) {
        super(context);
    }

    public AlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPressAlpha(float alpha) {
        this.pressAlpha = alpha;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? pressAlpha : 1f);
    }
}
