/*
 * Scrolls the forum list back to its first row with a smooth scroll.
 */
package unnamed;

import app.velritia.cn.biz.forum.NativeForum;

public class ScrollToTopRunnable implements Runnable {
    final NativeForum forum;

    public ScrollToTopRunnable(NativeForum forum) {
        this.forum = forum;
    }

    @Override
    public void run() {
        // jump close to the top first so the smooth scroll stays short
        if (forum.listContainer.getListView().getFirstVisiblePosition() > 10) {
            // With the first visible row at 50, setSelection(10) jumps at once and the smooth
            // scroll then covers only 10 rows; at 10 or fewer, the else branch smooth-scrolls the
            // whole way.
            forum.listContainer.getListView().setSelection(10);
            forum.listContainer.getListView().smoothScrollToPosition(0);
        } else {
            forum.listContainer.getListView().smoothScrollToPosition(0);
        }
    }
}
