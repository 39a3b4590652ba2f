/*
 * Dialog action that only logs the close; DialogHelper uses it for the logout prompt.
 */
package unnamed;

/**
 * 关闭弹框
 * 
 */
final class LogOnlyCloseListener implements CustomDialog.ActionListener {

	@Override
	public void onAction() {
		Logger.log("Close dialog");
	}
}
