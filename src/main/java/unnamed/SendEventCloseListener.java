/*
 * Dialog action that logs the close and then posts message 2010 with no payload through Navigator.
 */
package unnamed;

/**
 * 关闭弹框
 * 发送修改成员事件
 * 
 */
final class SendEventCloseListener implements CustomDialog.ActionListener {

	@Override
	public void onAction() {
		Logger.log("Close dialog");
		Navigator.sendMessage(2010, null);
	}
}
