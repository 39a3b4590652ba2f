/*
 * Handles the result of a follow request, and only while the host fragment is active. Either
 * outcome re-enables the follow button and sets its label.
 */
package unnamed;

class FollowCallback implements ResultCallback {
	FollowCallback(GameForumFragment host) {
		this.host = host;
	}

	@Override
	public void onSuccess(int op, String message) {
		if (host.isActive()) {
			host.followButton.setEnabled(true);
			host.followButton.setText("取消关注");
			host.toastUtils.show(host.resources.getString(R.string.follow_success), null, 0, 0);
		}
	}

	@Override
	public void onFailure(int error, String message) {
		if (host.isActive()) {
			host.followButton.setEnabled(true);
			host.followButton.setText("关注");
			// For error 5000014 the shared loginExpired flag is set and the page refreshed,
			// instead of showing the failure toast.
			if (error == 5000014) {
				AccountState.loginExpired = true;
				host.refreshPage();
			} else {
				host.toastUtils.show(host.resources.getString(R.string.follow_fail), null, 0, 0);
			}
		}
	}

	final GameForumFragment host;
}
