/*
 * Mutable pair of a page index and a long offset describing a read position.
 */
package unnamed;

public class CursorState {

    private int pageIndex;

    private long offset;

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
