package app.velritia.cn.biz.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView over a header image: pulling down at the top stretches the header (up to half its
 * height again), releasing restores it; scrolling is reported to the panel listener.
 */
public class PullScrollView extends ScrollView {
    public interface PanelScrollViewListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private PanelScrollViewListener listener;
    private View headerImgView;
    private int headerHeight;
    private float downY = -1;

    public PullScrollView(Context context) {
        super(context);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPanelScrollViewListener(PanelScrollViewListener listener) {
        this.listener = listener;
    }

    public void setHeaderImgView(View headerImgView) {
        this.headerImgView = headerImgView;
    }

    public void setHeaderParams(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (headerImgView != null && headerHeight > 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        if (downY < 0) {
                            downY = event.getY();
                        }
                        int pull = (int) Math.min(Math.max(event.getY() - downY, 0), headerHeight / 2);
                        setHeaderHeight(headerHeight + pull);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downY = -1;
                    setHeaderHeight(headerHeight);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerImgView.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            headerImgView.setLayoutParams(params);
        }
    }
}
