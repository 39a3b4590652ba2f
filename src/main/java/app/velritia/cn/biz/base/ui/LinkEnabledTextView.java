package app.velritia.cn.biz.base.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A forum text whose links (LinkClickableSpan) open in the app.
 */
public class LinkEnabledTextView extends JellyBeanSpanFixTextView {
    public interface LinkClickListener {
    }

    public LinkEnabledTextView(Context context) {
        super(context);
    }

    public LinkEnabledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
