/*
 * Carries out a member action picked from the list: it opens the member page, fetches the member's
 * privileges, or shows the remove, remark or transfer dialog. The listener classes behind those
 * dialogs send the final requests back through this object. Every request runs with this handler
 * as listener, so onRequestFinished and onRequestError hide the shared loading dialog before
 * forwarding the result to the listener given at construction. isSettingFirst is written when a
 * privilege fetch starts and read when its result arrives, and guildId must be set through
 * setGuildId before any request is sent.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;
import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

/**
 * 公会成员操作的处理类
 */
public class GuildMemberActionHandler implements RequestManager.RequestListener {

	private DialogManager dialogHelper;

	private LayoutInflater inflater; // 布局加载类

	private LoadingDialog loadingDialog;

	/**
	 * Outer listener that gets every result after this handler has hidden its progress dialog.
	 */
	private RequestManager.RequestListener listener; // 网络请求监听器

	/**
	 * Written by the prohibit and permit actions and copied into the result bundle as
	 * "isFirstSet"; a second fetch started before the first returns overwrites it.
	 */
	private boolean isSettingFirst; // 是否首次设置权限

	Context context; // activity上下文

	BrivoViaClientApplication app; // 系统APP 实例

	/**
	 * Stays 0 until setGuildId is called; every request built here and in the listener classes
	 * reads it.
	 */
	long guildId; // 公会ID

	private Resources resources; // 系统资源

	public GuildMemberActionHandler(Context context, RequestManager.RequestListener requestListener) {
		this.context = context;
		this.listener = requestListener;
		this.resources = this.context.getResources();
		this.app = BrivoViaClientApplication.getAppInstance();
		this.dialogHelper = new DialogManager();
		inflater = LayoutInflater.from(context);
	}

	public void setGuildId(long guildId) {
		this.guildId = guildId;
	}

	/**
	 * Codes are matched against the same integer resources the action builder uses; a code
	 * matching none of them does nothing.
	 */
	public void performAction(GuildMemberInfo memberInfo, int actionCode) {
		if (actionCode == this.resources.getInteger(R.integer.guild_member_action_profile)) {
			// 查看成员详情
			Bundle args = new Bundle();
			args.putLong("ucid", memberInfo.ucId);
			Navigator.startPage(2060, args);
		} else if (actionCode == this.resources.getInteger(R.integer.guild_member_action_prohibit)) {
			// Prohibit and permit send the same privilege request; only this flag tells the result
			// handler which of them started it.
			isSettingFirst = true;
			showProgress(R.string.request_in_progress2);
			app.getRequestManager().execute(ApiRequestFactory.createOthersPrivilegeRequest(guildId, memberInfo.ucId), this);
		} else if (actionCode == this.resources.getInteger(R.integer.guild_member_action_permit)) {
			isSettingFirst = false;
			showProgress(R.string.request_in_progress2);
			app.getRequestManager().execute(ApiRequestFactory.createOthersPrivilegeRequest(guildId, memberInfo.ucId), this);
		} else if (actionCode == this.resources.getInteger(R.integer.guild_member_action_delete)) {
			// 删除成员
			showRemoveConfirm(memberInfo.userName, memberInfo.ucId);
		} else if (actionCode == this.resources.getInteger(R.integer.guild_member_action_note)) {
			// 编辑备注
			showRemarkDialog(memberInfo.ucId, memberInfo.designation);
		} else if (actionCode == this.resources.getInteger(R.integer.guild_member_action_transfer_president)) {
			// The dialog's confirm callback, SingleMemberCallback, sends the request for this
			// member.
			showTransferDialog(memberInfo.ucId, memberInfo.userName);
		}
	}

	/**
	 * 显示移除成员确认框
	 * 
	 * @param memberName
	 *            成员名称
	 * @param memberId
	 *            成员ID
	 */
	private void showRemoveConfirm(String memberName, long memberId) {
		// The formatted tip must place the member name at character 4, because the spans below are
		// cut at fixed offsets.
		String content = String.format(context.getString(R.string.guild_label_remove_member_tip), memberName);

		// Example: the name "Ann" gives [0,4) in yellow, [4,7) in blue and [7,end) in yellow. A
		// formatted text shorter than the name length plus 4 throws.
		SpanTextBuilder ssb = new SpanTextBuilder(context).setColorRes(R.color.bf_yellow_normal).append(content.subSequence(0, 4))
				.setColorRes(R.color.lm_blue_light).append(content.subSequence(4, memberName.length() + 4))
				.setColorRes(R.color.bf_yellow_normal).append(content.substring(memberName.length() + 4));

		// The positive button is cancel and only dismisses; the negative button confirms and hands
		// the id to MemberRemoveConfirmListener.
		new CustomDialog.Builder(context).setTitle(context.getString(R.string.guild_label_remove_member)).setCloseButtonVisible(true)
				.setMessage(ssb.getSpannable()).setPositiveDismiss().setPositiveButton(context.getString(R.string.lm_cancel))
				.setNegativeButton(context.getString(R.string.guild_label_ok)).setNegativeListener(new MemberRemoveConfirmListener(this, memberId)).create()
				.show();
	}

	/**
	 * 显示备注编辑框
	 * 
	 * @param ucid
	 *            成员ID
	 */
	private void showRemarkDialog(long ucid, String currentName) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);

		View contentView = inflater.inflate(R.layout.ngc_guild_custom_dialog, null);
		builder.setCustomView(contentView);

		// 显示字数提示
		TextView tipView = (TextView) contentView.findViewById(R.id.item_title);
		tipView.setText(R.string.note_tip2);

		// 编辑框显示和Hint显示
		final EditText input = (EditText) contentView.findViewById(R.id.item_value);
		input.setHint(R.string.note_hint3);

		// The current remark is prefilled with the cursor at its end, so an empty input on confirm
		// means the user cleared it.
		if (!StringUtils.isEmpty(currentName)) {
			input.setText(currentName);
			input.setSelection(input.length());
		}

		// Cancel only hides the keyboard; OK reads, trims and saves the text through
		// ReasonConfirmListener.
		builder.setTitle(context.getString(R.string.note_title)).setPositiveButton(context.getString(R.string.lm_cancel))
				.setNegativeButton(context.getString(R.string.guild_label_ok)).setPositiveListener(new KeyboardHideListener2(this, input))
				.setNegativeListener(new ReasonConfirmListener(this, input, ucid)).create().show();
	}

	/**
	 * An empty remark shows the removing message, but the same request is sent with the empty
	 * content.
	 */
	final void saveRemark(long guildId, long ucid, String content) {
		// 网络请求保存备注内容
		if (TextUtils.isEmpty(content)) {
			showProgress(R.string.removing_note_in_progress);
		} else {
			showProgress(R.string.saving_note_in_progress);
		}
		app.getRequestManager().execute(ApiRequestFactory.createSetDesignationRequest(guildId, ucid, content), this);
	}

	/**
	 * 显示确认框
	 * 
	 * @param ucid
	 *            成员ID
	 * @param memberName
	 *            成员名称
	 */
	private void showTransferDialog(long ucid, String memberName) {
		String title = app.getString(R.string.transfer_president_title);
		String message = app.getString(R.string.transfer_president_message, memberName);
		String positiveLabel = app.getString(R.string.ok_transfer);
		String negativeLabel = app.getString(R.string.act_cancel);

		dialogHelper.showConfirmDialog(context, new SingleMemberCallback(this, ucid), title, message, positiveLabel, negativeLabel);
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		hideProgress();
		// For the privilege request, the class loader must be set before the bundle's Privilege
		// parcel is read; the flag travels with the bundle to the outer listener.
		if (request.getRequestType() == 50002) {
			resultData.setClassLoader(Privilege.class.getClassLoader());
			resultData.putBoolean("isFirstSet", isSettingFirst);
		}
		listener.onRequestFinished(request, resultData);
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int errorCode, int subErrorCode, String msg) {
		hideProgress();
		listener.onRequestError(request, resultData, errorCode, subErrorCode, msg);
	}

	/**
	 * Also called by the listener classes before the requests they send.
	 */
	void showProgress(int msg) {
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			// The context must be an Activity. The dialog is created whenever none is showing, so
			// its text is the message from the current call.
			loadingDialog = new LoadingDialog((Activity) context, context.getString(msg), true);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.showDialog();
		}
	}

	/**
	 * Does nothing when no dialog exists or it is already hidden, so each result path can call it.
	 */
	private void hideProgress() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismissDialog();
		}
	}
}
