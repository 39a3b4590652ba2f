/*
 * Mutable page index and offset pair; both fields can be read and written and stay zero until set.
 */
package unnamed;

public class PagePosition {
    private int pageIndex;
    private long offset;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }
}
