package app.velritia.cn.biz.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A BottomLoadListView inside ultra-ptr's pull-to-refresh frame, with a text line as the pull header.
 */
public class PtrListView extends PtrFrameLayout {
    private final TextView tipView;
    private final BottomLoadListView listView;

    public PtrListView(Context context) {
        this(context, null);
    }

    public PtrListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setPadding(0, 24, 0, 24);
        listView = new BottomLoadListView(context);
        addView(tipView);
        addView(listView);
    }

    public BottomLoadListView getListView() {
        return listView;
    }

    /**
     * The list stays pullable only while its first row is at the top; the header stays while the
     * refresh runs.
     */
    public void initPtr() {
        setKeepHeaderWhenRefresh(true);
        setPullToRefresh(false);
    }

    public void setTipWords(String words) {
        tipView.setText(words);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        listView.setOnScrollListener(listener);
    }

    public void startRefresh() {
        autoRefresh();
    }

    public void onRefreshComplete() {
        refreshComplete();
    }

    /**
     * While a reply is typed the list cannot be pulled; restoreAfterInput ends that.
     */
    public void prepareForInput() {
        setEnabled(false);
    }

    public void restoreAfterInput() {
        setEnabled(true);
        requestLayout();
    }

    /**
     * Lays the list out again after the panels around it changed.
     */
    public void restoreLayout() {
        requestLayout();
    }
}
