package app.velritia.cn.biz.main.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.PanelScrollView;

/**
 * PanelScrollView of the home page: the floating search bar shows once the header image has
 * scrolled out of view; the page pauses its panels when it is hidden and resumes them after.
 */
public class PanelScrollViewEnhance extends PanelScrollView {
    private View floatingSearchView;
    private View headerImgView;

    public PanelScrollViewEnhance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatingSearchView(View view) {
        this.floatingSearchView = view;
    }

    public void setHeaderImgView(View view) {
        this.headerImgView = view;
    }

    /** Releases every panel's data; with destroy the panels are also destroyed. */
    public void pausePanels(boolean destroy) {
        unloadData(destroy);
    }

    /** Lets the panels in view load again; with reset the page also goes back to its top. */
    public void resumePanels(boolean reset) {
        resetData(reset);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (floatingSearchView != null && headerImgView != null) {
            floatingSearchView.setVisibility(t > headerImgView.getHeight() ? View.VISIBLE : View.GONE);
        }
    }
}
