package app.velritia.cn.biz.base.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A list that lays its items out in one row and scrolls sideways (drag and fling), reporting taps
 * as item clicks and its scrolling to an OnScrollStateChangedListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
        }

        void onScrollStateChanged(HorizontalListView view, ScrollState scrollState);

        void onScrolled(HorizontalListView view, int dx);
    }

    private ListAdapter adapter;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private OnScrollStateChangedListener scrollListener;
    private OnScrollStateChangedListener.ScrollState scrollState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;
    private int currentX;
    private int nextX;
    private int maxX;
    private int firstVisible;
    private int lastVisible = -1;
    private final ArrayList<View> itemViews = new ArrayList<View>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            itemViews.clear();
            requestLayout();
        }
    };

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
                nextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
                scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = firstVisible + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public static GestureDetector getGestureDetector(HorizontalListView view) {
        return view.gestureDetector;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        itemViews.clear();
        currentX = nextX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public int getFirstVisiblePosition() {
        return firstVisible;
    }

    @Override
    public int getLastVisiblePosition() {
        return lastVisible;
    }

    public int getCurrentX() {
        return currentX;
    }

    /** Scrolls smoothly so that x is the left edge of the visible part. */
    public void scrollTo(int x) {
        scroller.startScroll(nextX, 0, x - nextX, 0);
        requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = gestureDetector.onTouchEvent(ev);
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
        return handled | super.dispatchTouchEvent(ev);
    }

    private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
        if (state != scrollState) {
            scrollState = state;
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        int width = right - left;
        int height = bottom - top;
        int count = adapter.getCount();
        removeAllViewsInLayout();
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int[] lefts = new int[count];
        int[] widths = new int[count];
        View[] views = new View[count];
        int x = 0;
        for (int i = 0; i < count; i++) {
            View convert = i < itemViews.size() ? itemViews.get(i) : null;
            View child = adapter.getView(i, convert, this);
            if (i < itemViews.size()) {
                itemViews.set(i, child);
            } else {
                itemViews.add(child);
            }
            if (child.getLayoutParams() == null) {
                child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            child.measure(widthSpec, heightSpec);
            views[i] = child;
            lefts[i] = x;
            widths[i] = child.getMeasuredWidth();
            x += widths[i];
        }
        maxX = Math.max(0, x - width);
        nextX = Math.max(0, Math.min(nextX, maxX));
        int dx = nextX - currentX;
        currentX = nextX;
        firstVisible = count;
        lastVisible = -1;
        for (int i = 0; i < count; i++) {
            int l = lefts[i] - currentX;
            if (l + widths[i] > 0 && l < width) {
                addViewInLayout(views[i], -1, views[i].getLayoutParams(), true);
                views[i].layout(l, 0, l + widths[i], views[i].getMeasuredHeight());
                firstVisible = Math.min(firstVisible, i);
                lastVisible = i;
            }
        }
        if (firstVisible == count) {
            firstVisible = 0;
        }
        if (dx != 0 && scrollListener != null) {
            scrollListener.onScrolled(this, dx);
        }
        if (!scroller.isFinished()) {
            post(scrollStep);
        } else if (scrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
    }
}
