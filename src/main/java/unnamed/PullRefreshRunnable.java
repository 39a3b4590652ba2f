/*
 * Logs a stat with the forum id, then loads the next page only if page info exists and currPage is
 * below totalPage, so the last page records just the stat.
 */
package unnamed;

class PullRefreshRunnable implements Runnable {
    final PullRefreshClickListener parent;

    PullRefreshRunnable(PullRefreshClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        StatManager.getInstance().addStatWithAllValues("btn_pull",
                "bksy_all", parent.forum.forumId + "", "");
        if (parent.forum.pageInfo != null && parent.forum.pageInfo.currPage < parent.forum.pageInfo.totalPage) {
            parent.forum.loadNextPage();
        }
    }
}
