/*
 * Dialog action that only writes a close entry to the log; DialogHelper uses it for the exit
 * prompt.
 */
package unnamed;

/**
 * 关闭弹框
 *
 */
final class SimpleCloseListener implements CustomDialog.ActionListener{

	@Override
	public void onAction() {
		Logger.log("Close dialog");
	}
	
}
