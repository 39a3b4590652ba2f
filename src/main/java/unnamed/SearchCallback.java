/*
 * Search trigger with no arguments; MenuActionHandlers keeps one as searchHandler.
 */
package unnamed;

public interface SearchCallback {
    void onSearch();
}
