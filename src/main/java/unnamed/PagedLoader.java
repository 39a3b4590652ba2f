/*
 * Tracks paging for a list that loads page by page. Subclasses supply loadPage, and their result
 * handlers call setPageInfo with each reply's page data. refresh always asks for page 1. loadNext
 * asks for the page after the last one recorded, and hasMore reports whether the last recorded
 * page moved forward past page 1.
 */
package unnamed;

import app.velritia.cn.model.parcel.PageInfo;

public abstract class PagedLoader<T> {

    private boolean isLoadMore;
    private PageInfo pageInfo = new PageInfo();

    public int refresh(RequestCallback<T> callback) {
        int nextPage = 1;
        loadPage(nextPage, callback);
        // Returns the requested page number. Page info is not reset here; it only changes when the
        // reply calls setPageInfo.
        return nextPage;
    }

    public int loadNext(RequestCallback<T> callback) {
        int nextPage = -1;
        if (callback != null) {
            // A nextPage of 0, as in the initial PageInfo, means page 1. With a null callback
            // nothing is sent and -1 is returned.
            nextPage = pageInfo.nextPage == 0 ? 1 : pageInfo.nextPage;
            loadPage(nextPage, callback);
        }
        return nextPage;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public boolean isFirstPage() {
        return pageInfo != null && pageInfo.currPage == 1;
    }

    public boolean hasMore() {
        return isLoadMore;
    }

    protected void setPageInfo(PageInfo pageInfo) {
        // This is true only when the new page is past page 1 and later than the last one seen. For
        // example, going from page 1 to 2 gives true, while a refresh back to page 1 gives false.
        // A null page info also gives false and is stored as is.
        isLoadMore = pageInfo != null && this.pageInfo != null
                && pageInfo.currPage > 1 && pageInfo.currPage > this.pageInfo.currPage;
        this.pageInfo = pageInfo;
    }

    protected abstract void loadPage(int page, RequestCallback<T> callback);
}
