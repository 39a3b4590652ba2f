/*
 * Request for more content; MenuActionHandlers keeps one as its loadMoreHandler field.
 */
package unnamed;

public interface LoadMoreCallback2 {
    void onLoadMore();
}
