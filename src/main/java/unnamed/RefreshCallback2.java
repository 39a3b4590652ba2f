/*
 * Refresh request callback; MenuActionHandlers keeps one as its refreshHandler field.
 */
package unnamed;

public interface RefreshCallback2 {
    void onRefresh();
}
