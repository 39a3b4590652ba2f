/*
 * Callback the menu calls when its delete-friend row is clicked.
 */
package unnamed;

/**
 * 删除好友操作接口的参考
 */

public interface DeleteFriendHandler {
	public void deleteFriend();
}
