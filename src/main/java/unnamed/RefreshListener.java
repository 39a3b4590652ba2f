/*
 * Confirm-dialog callback: the positive choice refreshes the host page, the negative choice does
 * nothing.
 */
package unnamed;

class RefreshListener implements ConfirmDialog2.ConfirmCallback {
	RefreshListener(GameForumFragment host) {
		this.host = host;
	}

	@Override
	public void onPositive(boolean dontCheck) {
		host.refreshPage();
	}

	@Override
	public void onNegative(boolean dontCheck) {
	}

	final GameForumFragment host;
}
