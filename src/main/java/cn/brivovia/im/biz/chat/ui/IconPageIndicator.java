/*
 * Shows a horizontally scrolling row of icon tabs that mirrors a ViewPager whose adapter is a
 * PageMapper. setViewPager must run first: it makes this view the pager's page listener and builds
 * one ImageView per group, and populateTabs and setCurrentItem both depend on the bound pager.
 * When the pager selects a page, the matching icon is marked selected and a scroll to it is
 * posted, and every page event is also passed on to an optional outside listener. Icon clicks do
 * not change the page themselves; they are reported to the ItemClickListener with the icon's view
 * id as the position.
 */
package cn.brivovia.im.biz.chat.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import unnamed.IconContainer;
import unnamed.PageMapper;
import unnamed.ScrollToChildTask;

public class IconPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Sole child of the scroll view; it holds the icons in group order, so a child's index equals
     * its group position.
     */
    private final IconContainer iconContainer;
    private int currentItem;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ItemClickListener itemClickListener;
    /**
     * Last scroll posted by scrollToChild. It is kept so it can be cancelled when a newer scroll
     * arrives or the view detaches, and posted again on reattach.
     */
    private Runnable pendingScroll;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        iconContainer = new IconContainer(context, 0);
        addView(iconContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, Gravity.LEFT));
    }

    private void scrollToChild(int position) {
        // Any earlier scroll is cancelled first so only the latest selection wins; the scroll is
        // posted rather than run now so it happens after the icons are laid out.
        final View view = iconContainer.getChildAt(position);
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
        pendingScroll = new ScrollToChildTask(this, view);
        post(pendingScroll);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // pendingScroll is never cleared, so reattaching replays the last requested scroll.
        if (pendingScroll != null) {
            post(pendingScroll);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(ViewPager view) {
        if (pager != view) {
            if (pager != null) {
                pager.setOnPageChangeListener(null);
            }
            if (view.getAdapter() == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }
            pager = view;
            view.setOnPageChangeListener(this);
            populateTabs();
        }
    }

    public void populateTabs() {
        iconContainer.removeAllViews();

        PageMapper adapter = (PageMapper) pager.getAdapter();
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            ImageView item = new ImageView(getContext(), null, 0);
            item.setImageResource(adapter.mapPosition(i));
            item.setOnClickListener(this);
            // The id doubles as the group position that onClick reports.
            item.setId(i);
            iconContainer.addView(item);
        }

        // Keeps the selection in range when the group count shrinks; e.g. currentItem 5 with 3
        // groups becomes 2, and with no groups it becomes -1 and no icon is selected.
        if (currentItem >= count) {
            currentItem = count - 1;
        }
        setCurrentItem(currentItem);
        requestLayout();
    }

    /**
     * Set the current page of both the ViewPager and indicator.
     */
    public void setCurrentItem(int item) {
        if (pager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        currentItem = item;
        // This also moves the pager, so callers need not set the page separately; the loop then
        // selects exactly the icon whose index equals item.
        pager.setCurrentItem(item);
        int tabCount = iconContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = iconContainer.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                scrollToChild(item);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ImageView) {
            int id = v.getId();
            int count = ((PageMapper) pager.getAdapter()).getGroupCount();
            // Ids above the group count are reported as the last group, count - 1.
            if (id > count) {
                id = count - 1;
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, id);
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
