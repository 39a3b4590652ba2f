/*
 * Callback the menu calls when its default-sort row for group members is clicked.
 */
package unnamed;

public interface DefaultSortHandler {

    /** 默认排序 */
    void sortByDefault();
}
