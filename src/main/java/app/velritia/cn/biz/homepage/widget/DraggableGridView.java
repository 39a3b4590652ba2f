package app.velritia.cn.biz.homepage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import unnamed.ArrangeCallback;
import unnamed.DraggableGridScroller;

/**
 * Photos in a grid of square cells, COLUMNS to a row. A tap reports the cell to the item click
 * listener; with long click on, a long press picks a cell up and dropping it on another cell moves
 * it there (the rearrange listener hears of it). Taller content scrolls unless the height is
 * limited to the rows.
 */
public class DraggableGridView extends ViewGroup implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {
    public static final int COLUMNS = 3;
    private static final float CHILD_RATIO = 1.0f;
    private static final int PADDING = 8;

    public int draggedIndex = -1;
    public float lastY = -1;
    public int childSize;
    public int scroll;
    public float lastDelta;
    public boolean touching;
    public final Handler handler = new Handler();

    private boolean canLongClick = true;
    private boolean limitHeight = true;
    private AdapterView.OnItemClickListener itemClickListener;
    private ArrangeCallback rearrangeListener;
    private int lastTouchedIndex = -1;

    public DraggableGridView(Context context) {
        this(context, null);
    }

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
        setOnTouchListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
        handler.postDelayed(new DraggableGridScroller(this), 25L);
    }

    public void setCanLongClick(boolean canLongClick) {
        this.canLongClick = canLongClick;
    }

    public void setIsLimitHeight(boolean limitHeight) {
        this.limitHeight = limitHeight;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnRearrangeListener(ArrangeCallback listener) {
        this.rearrangeListener = listener;
    }

    public int getColumnCount() {
        return COLUMNS;
    }

    public float getChildRatio() {
        return CHILD_RATIO;
    }

    /**
     * Height the rows of the current children take, for the width the grid has.
     */
    public int getWidgetHeight() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int size = (width - PADDING * (COLUMNS + 1)) / COLUMNS;
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        return rows * (size + PADDING) + PADDING;
    }

    public int getMaxScroll() {
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int content = rows * (childSize + PADDING) + PADDING;
        return Math.max(0, content - (getBottom() - getTop()));
    }

    public void clampScroll() {
        if (limitHeight) {
            scroll = 0;
            return;
        }
        scroll = Math.max(0, Math.min(scroll, getMaxScroll()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        childSize = (width - PADDING * (COLUMNS + 1)) / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(Math.max(childSize, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("WrongCall")
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            if (i == draggedIndex) {
                continue;
            }
            int x = PADDING + (i % COLUMNS) * (childSize + PADDING);
            int y = PADDING + (i / COLUMNS) * (childSize + PADDING) - scroll;
            getChildAt(i).layout(x, y, x + childSize, y + childSize);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (draggedIndex == -1 || draggedIndex >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return draggedIndex;
        }
        return i >= draggedIndex ? i + 1 : i;
    }

    private int indexAt(float x, float y) {
        int column = (int) ((x - PADDING) / (childSize + PADDING));
        int row = (int) ((y + scroll - PADDING) / (childSize + PADDING));
        if (childSize <= 0 || column < 0 || column >= COLUMNS || row < 0) {
            return -1;
        }
        int index = row * COLUMNS + column;
        return index < getChildCount() ? index : -1;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                lastY = event.getY();
                lastTouchedIndex = indexAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = lastY - event.getY();
                if (draggedIndex != -1) {
                    View dragged = getChildAt(draggedIndex);
                    int x = (int) event.getX() - childSize / 2;
                    int y = (int) event.getY() - childSize / 2;
                    dragged.layout(x, y, x + childSize, y + childSize);
                } else if (!limitHeight) {
                    scroll += (int) delta;
                    clampScroll();
                    if (Math.abs(delta) > 2) {
                        requestLayout();
                    }
                }
                lastY = event.getY();
                lastDelta = delta;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (draggedIndex != -1) {
                    int target = indexAt(event.getX(), event.getY());
                    if (target != -1 && target != draggedIndex) {
                        moveChild(draggedIndex, target);
                    }
                    draggedIndex = -1;
                    requestLayout();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void moveChild(int from, int to) {
        View child = getChildAt(from);
        removeViewAt(from);
        addView(child, to);
        if (rearrangeListener != null) {
            rearrangeListener.onPhotoArrange(from, to);
        }
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null && lastTouchedIndex != -1) {
            itemClickListener.onItemClick(null, getChildAt(lastTouchedIndex), lastTouchedIndex, lastTouchedIndex);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (!canLongClick || lastTouchedIndex == -1) {
            return false;
        }
        draggedIndex = lastTouchedIndex;
        return true;
    }
}
