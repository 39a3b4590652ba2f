/*
 * Receives the selected TabInfo item; MenuActionHandlers keeps one as itemSelectHandler.
 */
package unnamed;

public interface ItemSelectCallback {
    void onItemSelected(TabInfo item);
}
