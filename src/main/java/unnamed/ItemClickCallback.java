/*
 * Receives the clicked TabInfo item; MenuActionHandlers keeps one as itemClickHandler.
 */
package unnamed;

public interface ItemClickCallback {
    void onItemClick(TabInfo item);
}
