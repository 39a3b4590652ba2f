/*
 * Button listener for the task confirmation dialog: when pressed, it sends the stored guild task
 * request through DialogHelper.runTask with no loading dialog and gives the result to the stored
 * callback.
 */
package unnamed;

/**
 * 执行任务
 *
 */
final class ActionDialogCallback implements CustomDialog.ActionListener {
	final String guildId;
	final int action;
	final RequestCallback callback;
	
	ActionDialogCallback( String guildId, int action, RequestCallback callback) {
		this.guildId = guildId;
		this.action = action;
		this.callback = callback;
	}
	
	@Override
	public void onAction() {
		DialogHelper.runTask(guildId, action, null, callback);
	}
}
