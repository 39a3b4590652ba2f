/*
 * Callback the menu calls when its manage-posts row is clicked.
 */
package unnamed;

/**
 * 管理帖子操作接口的参考
 */

public interface AdminPostsHandler {
	public void performAdminPosts();
}
