/*
 * Follow state that the menu reads for its row title and toggles on click.
 */
package unnamed;

/**
 * 关注/取消关注操作接口的参考
 */

public interface FollowStatus {
	public boolean isFollowing();
	public void follow();
	public void unfollow();
}
