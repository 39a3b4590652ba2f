/*
 * Static helpers that build and show the guild's CustomDialog prompts, start guild task requests
 * and schedule showing the keyboard. Each dialog is built with CustomDialog.Builder, takes its
 * strings from the application instance and gives its button action to a small listener class.
 * handleAction and runTask are the task path: a request goes out through GuildGiftRequests, and
 * its result comes back through RequestResultCallback to the caller's RequestCallback.
 * loadRemainContribution instead waits for GuildManager's guild info and passes on only the
 * remaining contribution.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.widget.EditText;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * 操作确认弹出框
 * 
 */
public class DialogHelper {
	/**
	 * 退出确认
	 */
	public static void showConfirmDialog(final Context context) {
		// The exit confirmation shows only a negative button with the close label, and its
		// SimpleCloseListener only writes a log line.
		CustomDialog dialog = new CustomDialog.Builder(context)
		.setTitle(BrivoViaClientApplication.getAppInstance().getString(R.string.guild_dialog_title_default))//设置标题
		.setMessage(BrivoViaClientApplication.getAppInstance().getString(R.string.exit_confirm_dialog_context))//设置内容
		.setCloseButtonVisible(false)//设置关闭按钮
		.clearPositiveButton(false)
		.setNegativeButtonEnabled(true)//设置取消按钮
		.setNegativeButton(BrivoViaClientApplication.getAppInstance().getString(R.string.guild_dialog_button_close))
		.setNegativeListener(new SimpleCloseListener())
		.create();
		dialog.show();
	}
	
	/**
	 * 退出登录确认
	 */
	public static void showLogoutDialog(final Context context) {
		// Built the same way as the exit prompt but with the logout message; its
		// LogOnlyCloseListener also only logs.
		CustomDialog dialog = new CustomDialog.Builder(context)
		.setTitle(BrivoViaClientApplication.getAppInstance().getString(R.string.guild_dialog_title_default))//设置标题
		.setMessage(BrivoViaClientApplication.getAppInstance().getString(R.string.logout_confirm_dialog_context))//设置内容
		.setCloseButtonVisible(false)//设置关闭按钮
		.clearPositiveButton(false)
		.setNegativeButtonEnabled(true)//设置取消按钮
		.setNegativeButton(BrivoViaClientApplication.getAppInstance().getString(R.string.guild_dialog_button_close))
		.setNegativeListener(new LogOnlyCloseListener())
		.create();
		dialog.show();
	}
	
	/**
	 * 收起/开启服务
	 */
	public static void showToggleDialog(final Context context, boolean isClose) {
		// isClose chooses every text. When it is true, the dialog shows the closing message, a
		// positive close button that just dismisses, a cautious-close negative label, and a
		// negative action that posts message 2040. When it is false, it shows the opening message,
		// an empty positive label and a negative listener that only logs.
		String contentStr = isClose ? BrivoViaClientApplication.getAppInstance().getString(R.string.guild_close_dialog_context) : 
			BrivoViaClientApplication.getAppInstance().getString(R.string.guild_opening_dialog_context);
		CustomDialog dialog = new CustomDialog.Builder(context)
		.setTitle(BrivoViaClientApplication.getAppInstance().getString(R.string.guild_dialog_title_default))//设置标题
		.setMessage(contentStr)//设置内容
		.setCloseButtonVisible(false)//设置关闭按钮
		.clearPositiveButton(isClose)
		.setPositiveButton(isClose ? BrivoViaClientApplication.getAppInstance().getString(R.string.guild_dialog_button_close)
				: "")
		.setPositiveDismiss()
		.setNegativeButtonEnabled(true)//设置取消按钮
		.setNegativeButton(isClose ? BrivoViaClientApplication.getAppInstance().getString(R.string.guild_dialog_button_close_cautious)
				:BrivoViaClientApplication.getAppInstance().getString(R.string.guild_dialog_button_close))
		.setNegativeListener(new UpdateCloseListener(isClose))
		.create();
		dialog.show();
	}
	
	/**
	 * 修改成员
	 */
	public static void showNoticeDialog(final Context context) {
		// The close label goes on the dismissing positive button and the confirm label goes on the
		// negative button, so pressing confirm posts message 2010 through SendEventCloseListener.
		CustomDialog dialog = new CustomDialog.Builder(context)
		.setTitle(BrivoViaClientApplication.getAppInstance().getString(R.string.guild_dialog_title_default))//设置标题
		.setMessage(BrivoViaClientApplication.getAppInstance().getString(R.string.guild_change_members_context))//设置内容
		.setCloseButtonVisible(false)//设置关闭按钮
		.clearPositiveButton(true)
		.setPositiveButton(BrivoViaClientApplication.getAppInstance().getString(R.string.guild_dialog_button_close)).setPositiveDismiss()
		.setNegativeButtonEnabled(true)//设置取消按钮
		.setNegativeButton(BrivoViaClientApplication.getAppInstance().getString(R.string.guild_change_members_button_confirm))
		.setNegativeListener(new SendEventCloseListener())
		.create();
		dialog.show();
	}
	
	/**
	 * 处理任务
	 */
	public static void handleAction(Context context, String guildId,
			int action, RequestCallback callback) {
		// Action 1 shows a loading dialog and sends the request at once. Action 2 first asks for
		// confirmation and sends the request only when the negative button fires
		// ActionDialogCallback, with no loading dialog. Any other value does nothing, and the
		// callback is never called.
		switch (action) {
		case 1://领取任务
			LoadingDialog loading = UiHelper.createLoadingDialog(context,
					context.getString(R.string.task_pickup_doing));
			loading.show();
			runTask(guildId, action, loading, callback);
			break;
		case 2://完成任务
			new CustomDialog.Builder(context) 
			.setTitle(context.getString(R.string.tip_title_normal))//设置标题
			.setCloseButtonVisible(true)
			.setMessage(context.getString(R.string.task_confirm_do))//设置对话框提示内容
			.setPositiveButton(context.getString(R.string.task_btn_positive))//设置按钮文字
			.setPositiveDismiss()
			.setNegativeButton(context.getString(R.string.task_btn_negative))//设置按钮文字
			.setNegativeListener(new ActionDialogCallback(guildId, action, callback))
			.create().show();
			break;
		default:
			break;
		}
		
	}

	/**
	 * 执行任务
	 */
	static void runTask(String guildId, int action, LoadingDialog loading, RequestCallback callback) {
		// loading may be null. RequestResultCallback cancels it only for action 1 and calls
		// callback on both success and error, so callback must not be null.
		GuildGiftRequests.getInstance().sendRecordRequest(guildId, action,
				new RequestResultCallback(action, loading, callback));
	}

	/**
	 * 重新加载剩余贡献
	 * @param callback 完成回调
	 */
	public static void loadRemainContribution(Context context,
			RequestCallback<Integer> callback) {
		// On success the callback receives the guild info's remainContribution. On failure it
		// receives code 0 and a network error text; a null callback only leaves the failure toast.
		GuildManager.getInstance().addGuildInfoCallback(
				new GuildInfoLoadCallback2(callback));
	}
	
	/**
	 * 显示输入界面
	 */
	public static void showKeyboardDelayed(final Context context, final EditText et) {
		// The no-argument Handler posts to the calling thread's Looper, so this method must run on
		// a thread that has one. The keyboard request runs after 500 ms.
		Handler handler = new Handler();
		handler.postDelayed(new ShowKeyboardTask(et, context), 500);
	}
}
