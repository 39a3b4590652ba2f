/*
 * Dialog action for the service toggle prompt. It logs the close and, only when built with
 * refreshOnClose set to true, posts message 2040 through Navigator.
 */
package unnamed;

/**
 * 关闭弹框，刷新界面
 * 
 */
final class UpdateCloseListener implements CustomDialog.ActionListener {
	final boolean refreshOnClose;

	UpdateCloseListener(boolean refreshOnClose) {
		this.refreshOnClose = refreshOnClose;
	}

	@Override
	public void onAction() {
		Logger.log("Close dialog");
		if (refreshOnClose) {
			Navigator.sendMessage(2040, null);
		}
	}
}
