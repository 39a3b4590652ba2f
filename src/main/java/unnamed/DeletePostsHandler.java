/*
 * Callback the menu calls when its delete-posts row is clicked.
 */
package unnamed;

/**
 * 删除帖子操作接口的参考
 */

public interface DeletePostsHandler {
	public void deletePosts();
}
