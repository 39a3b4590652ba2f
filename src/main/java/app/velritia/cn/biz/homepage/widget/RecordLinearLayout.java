package app.velritia.cn.biz.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The press-to-record area of the voice recorder.
 */
public class RecordLinearLayout extends LinearLayout {

    public RecordLinearLayout(Context context) {
        super(context);
    }

    public RecordLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
