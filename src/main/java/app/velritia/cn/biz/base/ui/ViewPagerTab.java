package app.velritia.cn.biz.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.R;

/**
 * Row of tab titles over a pager; the current tab is shown in the selected colour and a tap on a
 * tab goes to the listener.
 */
public class ViewPagerTab extends LinearLayout implements View.OnClickListener {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private OnTabClickListener tabClickListener;
    private int currentTab;

    public ViewPagerTab(Context context) {
        this(context, null);
    }

    public ViewPagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTitles(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setTag(Integer.valueOf(i));
            tab.setOnClickListener(this);
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setCurrentTab(Math.min(currentTab, Math.max(0, titles.length - 1)));
    }

    public void setTabTitles(String[] titles) {
        setTitles(titles);
    }

    public void setTabs(String[] titles) {
        setTitles(titles);
    }

    public void setCurrentTab(int index) {
        currentTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(
                    i == index ? R.color.guild_text_selected : R.color.iLive_normal_text_color));
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        int index = ((Integer) v.getTag()).intValue();
        setCurrentTab(index);
        if (tabClickListener != null) {
            tabClickListener.onTabClick(index);
        }
    }
}
