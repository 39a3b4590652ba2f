package app.velritia.cn.biz.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a footer that loads the next page: on a tap, or by itself when the last row
 * comes into view (auto load). onBottomComplete ends a load.
 */
public class BottomLoadListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {
    private final TextView footer;
    private View.OnClickListener onBottomListener;
    private AbsListView.OnScrollListener scrollListener;
    private boolean autoLoad;
    private boolean hasMore = true;
    private boolean loading;
    private boolean showFooterWhenNoMore;
    private String noMoreText = "";
    private String loadingText = "加载中...";
    private String hint;

    public BottomLoadListView(Context context) {
        this(context, null);
    }

    public BottomLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setOnClickListener(this);
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
        updateFooter();
    }

    /**
     * true: the footer is a tappable "load more" line.
     */
    public void setOnBottomStyle(boolean clickable) {
        footer.setClickable(clickable);
    }

    public void setAutoLoadOnBottom(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void setOnBottomListener(View.OnClickListener listener) {
        this.onBottomListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    public void setShowFooterWhenNoMore(boolean show) {
        this.showFooterWhenNoMore = show;
        updateFooter();
    }

    public void setFooterNoMoreText(String text) {
        this.noMoreText = text;
        updateFooter();
    }

    public void setFooterLoadingText(String text) {
        this.loadingText = text;
        this.hint = null;
        updateFooter();
    }

    public void onBottomComplete() {
        loading = false;
        updateFooter();
    }

    public void onLoadFinished() {
        onBottomComplete();
    }

    /**
     * Shows text in the footer instead of the load state until the loading text is set again;
     * clickable tells whether a tap on it loads.
     */
    public void showFooterHint(String text, boolean clickable) {
        this.hint = text;
        footer.setClickable(clickable);
        updateFooter();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    private void updateFooter() {
        if (hint != null) {
            footer.setVisibility(View.VISIBLE);
            footer.setText(hint);
        } else if (hasMore) {
            footer.setVisibility(View.VISIBLE);
            footer.setText(loading ? loadingText : "加载更多");
        } else {
            footer.setVisibility(showFooterWhenNoMore ? View.VISIBLE : View.GONE);
            footer.setText(noMoreText);
        }
    }

    private void loadMore() {
        if (hasMore && !loading && onBottomListener != null) {
            loading = true;
            updateFooter();
            onBottomListener.onClick(footer);
        }
    }

    @Override
    public void onClick(View view) {
        loadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (autoLoad && totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
