package app.velritia.cn.biz.base.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off. setNeedObtain(true) keeps the parents from taking
 * its touches, so a pager inside another scrolling view still swipes.
 */
public class CustomViewPager extends ViewPager {
    private boolean touchScrollEnabled = true;
    private boolean forceDisableTouchScroll;
    private boolean needObtain;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableTouchScrollForViewPager(boolean enabled) {
        this.touchScrollEnabled = enabled;
    }

    public void setForceDisableTouchScroll(boolean disabled) {
        this.forceDisableTouchScroll = disabled;
    }

    public boolean getForceDisableTouchScroll() {
        return forceDisableTouchScroll;
    }

    public void setNeedObtain(boolean needObtain) {
        this.needObtain = needObtain;
    }

    private boolean canTouchScroll() {
        return touchScrollEnabled && !forceDisableTouchScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (needObtain && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return canTouchScroll() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canTouchScroll() && super.onTouchEvent(event);
    }
}
