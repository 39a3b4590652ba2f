package unnamed;

import android.widget.AbsListView;

/**
 * Board list scrolling: moves the forum logo and fades the header overlay as the list scrolls.
 */
class ForumScrollListener implements AbsListView.OnScrollListener {
    final ForumFragment fragment;
    private int lastFirstVisible;

    ForumScrollListener(ForumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int delta = firstVisibleItem - lastFirstVisible;
        lastFirstVisible = firstVisibleItem;
        TaskExecutor.post(new ScrollUpdateTask(this, delta));
    }
}
