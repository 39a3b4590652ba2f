package app.velritia.cn.biz.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text that shows at most COLLAPSED_LINES lines until tapped; a tap toggles it and tells the
 * listener the new state (STATE_COLLAPSED or STATE_EXPANDED).
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
    public interface ExpandListener {
        void onReplyExpandChanged(View view, int state);
    }

    public static final int COLLAPSED_LINES = 6;
    public static final int STATE_COLLAPSED = 0;
    public static final int STATE_EXPANDED = 1;

    private ExpandListener listener;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Shows text in the given state; the listener hears of later taps.
     */
    public void setExpandableText(CharSequence text, int state, ExpandListener listener) {
        this.listener = listener;
        setText(text);
        setExpanded(state == STATE_EXPANDED);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void onClick(View view) {
        setExpanded(!expanded);
        if (listener != null) {
            listener.onReplyExpandChanged(this, expanded ? STATE_EXPANDED : STATE_COLLAPSED);
        }
    }
}
