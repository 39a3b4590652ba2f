/*
 * Screen for a guild's join settings: it reads the guild info, the user's privilege and role types
 * from its extras, shows the apply-link and permission rows only when those allow, and keeps the
 * join-permission label in sync. Join-permission changes arrive as event-bus messages, are applied
 * to the in-memory guild info first, then sent to the server, and rolled back on error. The
 * apply-link flow chains a confirmation dialog and a reason dialog and submits through
 * sendJoinRequest. Results of both requests come back through onRequestFinished and
 * onRequestError, keyed by request type.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;
import cn.brivovia.guild.biz.management.guildmanager.model.PrivilegeInfo;
import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

public class GuildJoinSettingFragment extends BaseFragment4 implements View.OnClickListener,
		View.OnTouchListener, RequestManager.RequestListener, MessageListener {

	private ScrollView scrollView;

	private View permissionRow;
	private TextView permissionText;
	private TextView applyLink;

	/**
	 * Anchor view handed to PopupManager when the member list button is clicked.
	 */
	private View memberContainer = null;
	/**
	 * Join-permission labels from a string array; permission value n maps to index n-1.
	 */
	private String[] permissionLabels;
	/**
	 * Permission in effect before the last change, kept so an error can roll the guild info and
	 * label back; starts at 1.
	 */
	private int previousPermission = 1;
	private Context context;
	/**
	 * Package-visible so GuildInfoLoadCallback4 can replace it; the click handler reads its id, so
	 * it must be non-null before any click.
	 */
	GuildInfo guildInfo;
	/**
	 * True when the role types from the extras contain the value 9; passed on to opened pages as
	 * is_president.
	 */
	private boolean isPresident = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Views are built and listeners wired only on the first call; later calls reuse rootView,
		// so neither the listeners nor the event-bus registration are added twice.
		if (this.rootView == null) {
			this.context = getBaseActivity();
			this.rootView = inflater.inflate(R.layout.fragment_setting_join_guild, null);

            scrollView = (ScrollView) findView(R.id.scrollView);
            memberContainer = findView(R.id.all_member_container);
            findView(R.id.list_group_nick).setOnClickListener(this);
            findView(R.id.container_close_btn).setOnClickListener(this);
            TextView menuBtn = ((TextView)findView(R.id.save_textview));
            menuBtn.setText(app.getString(R.string.default_save_btn_text));
            menuBtn.setOnClickListener(this);

			rootView.findViewById(R.id.list_group_nick1).setOnClickListener(this);
			rootView.findViewById(R.id.list_group_nick2).setOnClickListener(this);
			rootView.findViewById(R.id.list_group_nick3).setOnClickListener(this);
			rootView.findViewById(R.id.list_group_nick4).setOnClickListener(this);

			// Hidden until loadGuildInfo finds the matching role.
			permissionRow = rootView
					.findViewById(R.id.select_permission_row);
			permissionRow.setOnClickListener(this);
			
			applyLink = (TextView) this.findView(R.id.show_apply_link); 
			applyLink.setOnClickListener(this);
			this.permissionText = ((TextView) this.rootView
					.findViewById(R.id.select_permission_text));
			// Loaded before loadGuildInfo so a label can be shown as soon as guild info arrives.
			this.permissionLabels = this.getResources().getStringArray(
					R.array.guild_join_permission_options);
			// Runs after applyLink and permissionRow are assigned, because it may make them
			// visible.
			loadGuildInfo();
			// Paired with the unregister call in onDestroy.
			registerAuthChangeListener();
		}

		return super.onCreateView(inflater, container,
				savedInstanceState);
	}

	private void loadGuildInfo() {
		// Extras must hold non-null myPrivilege and myRoleTypes, which the two checks below
		// dereference.
		Bundle extras = getExtras();
		guildInfo = extras.getParcelable("guildInfo");
		Privilege privilege = extras.getParcelable("myPrivilege");
		int[] memberRoles = extras.getIntArray("myRoleTypes");
		isPresident = hasManagerRole(memberRoles);
		if(hasPrivilege(privilege)){
			showApplyLink();
		}
		if(isPresident) {
			showPermissionRow();
		}
		// The guild info from the extras is used until the GuildManager callback replaces it.
		requestGuildInfo();
	}

	/************************* load guild info begin ****************************/
	private void requestGuildInfo() {
		// The callback overwrites guildInfo and refreshes the label when data arrives; a failure
		// leaves everything as is.
		GuildManager.getInstance().addGuildInfoCallback(new GuildInfoLoadCallback4(this));
	}
	
	/************************* load guild info end ****************************/
	
	/**权限判断*/
	public boolean hasPrivilege(Privilege privilege){
		// Returns true at the first privilege whose code equals the title-set code resource; an
		// empty list returns false, and the privilege and its list must be non-null.
		List<PrivilegeInfo> privilegeInfoList = privilege.privilegeInfoList;
		for(PrivilegeInfo privilegeInfo:privilegeInfoList){
			if(app.getString(R.string.guild_member_title_set_code).equals(privilegeInfo.code)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Does nothing until both the label view and the label array exist.
	 */
	void showPermissionLabel(final int permissionId) {
		if(permissionText != null && permissionLabels != null) {
			int id = permissionId;
			// Out-of-range values fall back to 1: with three labels, 2 shows labels[1] while 0 or
			// 4 shows labels[0].
			if(id < 1 || id > permissionLabels.length) {
				id = 1;
			}
			permissionText.setText(permissionLabels[id-1]);
		}
	}

	private void showPermissionRow() {
		permissionRow.setVisibility(View.VISIBLE);
	}

	/**
	 * Undoes an optimistic change after the update request fails, putting previousPermission back
	 * into memory and onto the label.
	 */
	private void restoreJoinPermission() {
		// 加入权限改变，更新内存缓存
		guildInfo.joinPermisson = previousPermission;
		showPermissionLabel(previousPermission);
	}
	

	/** 显示申请链接的位置*/
	private void showApplyLink() {
		if(applyLink != null) {
			applyLink.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Subscribes to join-permission change messages; onReceiveMessage handles them and onDestroy
	 * unsubscribes.
	 */
	private void registerAuthChangeListener() {
		app.getEventBus().register(Message3.MessageType.GUILD_INFO_JOIN_AUTH_CHANGE,
				this);
	}

	@Override
	public void onClick(View view) {
		// A fresh bundle per click carries the guild id and president flag to whichever page is
		// opened; guildInfo is read here on every click.
		final Bundle bundle = new Bundle();
		bundle.putLong("guildId", guildInfo.guildID);
		bundle.putBoolean("is_president", isPresident);
		switch (view.getId()) {
		// 关闭
		case R.id.container_close_btn:
			goBack();
			break;
		// 保存
		case R.id.save_textview:
			// The save button only resets the screen through onInit, which scrolls back to the
			// top.
			onInit();
			break;
		case R.id.list_group_nick:
			PopupManager.getInstance().show(getBaseActivity(),memberContainer,getState(), getItems());
			break;
		case R.id.list_group_nick1:
			Navigator.navigate(2042, bundle);
			break;
		case R.id.list_group_nick2:
			Navigator.navigate(2043, bundle);
			break;
		case R.id.list_group_nick3:
			Navigator.navigate(2044, bundle);
			break;
		// Opens an option picker with the labels, values 1 to 3 and the current value preselected;
		// with three labels a stored permission of 5 is sent as "1", while 2 is sent as "2".
		case R.id.list_group_nick4: {
			bundle.putStringArray("OptionLabels", getResources().getStringArray(R.array.guild_join_permission_options));
			bundle.putStringArray("OptionValues", new String[]{"1", "2", "3"});
			bundle.putString("PageTitle", app.getString(R.string.guild_input_create_conditions));
			int joinPermission = (guildInfo != null) ? guildInfo.joinPermisson
					: 1;
			String joinPermissionValue = String.valueOf((joinPermission > 0 && joinPermission <= permissionLabels.length ) ? joinPermission : 1 );
			bundle.putString("SelectedValue", joinPermissionValue);
			Navigator.navigate(2047, bundle);
			break;
		}
		case R.id.select_permission_row:
			Navigator.navigate(2045, bundle);
			break;
		// The apply link first asks for confirmation, then for a reason.
		case R.id.show_apply_link:
			showPermissionPicker();
			break;
		default:
			break;
		}
	}
	

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// On touch-down hides the soft keyboard; returning false leaves the event to the view's
		// other handling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			JsonUtils2.hideSoftInput(context, permissionText.getWindowToken());
			break;
		}
		return false;
	}

	// 切换
	private void changeJoinPermission(int permisson) {
		// Only acts when the value differs, so a repeated message sends no request. The label and
		// memory change before the request is sent, and previousPermission keeps the old value for
		// restoreJoinPermission.
		if (guildInfo.joinPermisson != permisson) {
			previousPermission = guildInfo.joinPermisson;
			//更新内存中的数据
			guildInfo.joinPermisson = permisson;
			showPermissionLabel(permisson);
			app.getRequestManager().execute(
					ApiRequestFactory.createUpdateJoinPermissionRequest(guildInfo.guildID, permisson),
					this);
		}
	}

	/**
	 * Confirmation dialog for the apply link: the positive button only dismisses, while the
	 * negative button's listener opens the reason input dialog.
	 */
	private void showPermissionPicker() {
		CustomDialog.Builder builder = new CustomDialog.Builder(getBaseActivity())
                .setTitle(app.getString(R.string.prompt))
                .setCloseButtonVisible(true)
                .setMessage(app.getString(R.string.guild_refresh_apply_link_message))
                .setPositiveButton(app.getString(R.string.guild_refresh_apply_link_confirm))
				.setPositiveDismiss()
                .setNegativeButton(app.getString(R.string.guild_refresh_apply_link_cancel))
				.setNegativeListener(new RefreshApplyDialogCallback(this));
		builder.create().show();
	}

	/**
	 * Reason input dialog: the close and positive buttons hide the keyboard, and the negative
	 * button's listener submits the trimmed text through sendJoinRequest.
	 */
	final void showTextInputDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		final View viewGroup = LayoutInflater.from(context).inflate(R.layout.layout_dialog_common_input, null);
		builder.setCustomView(viewGroup);
		((TextView)viewGroup.findViewById(R.id.title_txt)).setText(R.string.guild_input_apply_link_reason);
		final EditText dialogEdit = (EditText) viewGroup.findViewById(R.id.input_edit);
		builder.setTitle(app.getString(R.string.prompt))
				.setCloseButton(true,new HideKeyboardOnCancel(this, viewGroup))
				.setPositiveDismiss()
				.setPositiveButton(app.getString(R.string.ok))
				.setPositiveListener(new HideKeyboardOnDismiss(this, viewGroup))
				.setNegativeButton(app.getString(R.string.cancel))
				.setNegativeListener(new ApplyReasonConfirm(this, dialogEdit));
		builder.create().show();
	}

	/**
	 * Same input dialog with an extra visible tip line; onRequestError opens it when the
	 * submission fails with status 5002650.
	 */
	private void showTextInputDialogWithTip() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		final View viewGroup = LayoutInflater.from(context).inflate(R.layout.layout_dialog_common_input, null);
		TextView tip =	((TextView) viewGroup.findViewById(R.id.message_text));
		tip.setVisibility(View.VISIBLE);
		tip.setText(app.getString(R.string.notice));
		builder.setCustomView(viewGroup);
		((TextView)viewGroup.findViewById(R.id.title_txt)).setText(R.string.guild_input_apply_link_reason);
		final EditText dialogEdit = (EditText) viewGroup.findViewById(R.id.input_edit);
		builder.setTitle(app.getString(R.string.prompt))
				.setCloseButton(true,new HideKeyboardOnTipCancel(this, viewGroup))
				.setPositiveDismiss()
				.setPositiveButton(app.getString(R.string.ok))
				.setPositiveListener(new HideKeyboardOnTipDismiss(this, viewGroup))
				.setNegativeButton(app.getString(R.string.cancel))
				.setNegativeListener(new ApplyReasonWithTipConfirm(this, dialogEdit));
		builder.create().show();
	}

	/**
	 * Without a network connection only a toast is shown and nothing is sent; otherwise the
	 * loading view is shown before the request is queued with this fragment as its listener.
	 */
	void sendJoinRequest(long guildId, String reason) {
		if (!NetworkUtils2.isConnected()) {
			app.showToastRes(R.string.network_error);
		} else {
			showProgress();
			app.getRequestManager().execute(
					ApiRequestFactory.createDismissGuildRequest(guildId, reason),
					this);
		}
	}

	@Override
	public void onReceiveMessage(Message3 eventMessage) {
		// The payload must be a decimal string such as "2"; anything else makes Integer.valueOf
		// throw a NumberFormatException.
		switch (eventMessage.type) {
		case GUILD_INFO_JOIN_AUTH_CHANGE:
			changeJoinPermission(Integer.valueOf((String) eventMessage.payload).intValue());
			break;
		default:
			break;
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		scrollView.scrollTo(0, 0);
	}

	@Override
	public void onDestroy() {
		// Unregisters before the base teardown so no further join-permission messages reach a
		// destroyed fragment.
		app.getEventBus().unregister(Message3.MessageType.GUILD_INFO_JOIN_AUTH_CHANGE,
				this);
		super.onDestroy();
	}

	/************************* begin show dialog logic ***********************/
	/**
	 * 显示错误提示的对话框
	 */
	private void showErrorDialog(String title, String message) {
		// The only button's listener does nothing, so the dialog just reports the message.
		new CustomDialog.Builder(getBaseActivity())
				.setTitle(title)
				.setCloseButtonVisible(true)
				.setMessage(message)
				.clearPositiveButton(false)
                .setNegativeButton(app.getString(R.string.i_know))
				.setNegativeListener(new EmptyOkCallback(this))
				.create().show();
	}
	
	/**
	 * 显示确认关闭公会的对话框
	 */
	private void showConfirmDialog(String title) {
		// The only button opens the guild home page through OpenGuildPageCallback.
		new CustomDialog.Builder(getBaseActivity())
				.setTitle(title)
				.setCloseButtonVisible(true)
				.setMessage(app.getString(R.string.guild_submit_dismiss_confirm))
				.clearPositiveButton(false)
				.setNegativeButton(app.getString(R.string.guild_open_home_page_btn))
				.setNegativeListener(new OpenGuildPageCallback(this))
				.create().show();
	}

	/**
	 * 打开公会主页
	 */
	final void openGuildHomePage() {
		AppInfoUtil.openPage("common", -1, "/guild/base/index.html", null);
	}

	/************************* end show dialog logic ***********************/

	/************************ begin async request ****************************/

	private void showProgress() {
		showLoading(R.string.guild_procssing_request, true);
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// Results are ignored once the view is gone or the fragment is detached, so no dialog is
		// shown on a screen that no longer exists.
		if (rootView != null && isAdded()) {
			switch (request.getRequestType()) {
			// Hides the loading view, shows the follow-up dialog and broadcasts GUILD_DISMISS with
			// no payload to other listeners.
			case 50037:
				hideLoading();
				showConfirmDialog(app.getString(R.string.prompt));

				app.getEventBus()
						.send(Message3.MessageType.GUILD_DISMISS,
								null);
				break;
			// Success of a permission change needs only a toast, since memory and label were
			// updated beforehand.
			case 50056:
				ToastUtil.showMessageWithLevel(app.getString(R.string.guild_change_permission_success), ToastUtil.Level.SUCCESS);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
                                          String message) {
		switch (request.getRequestType()) {
		case 50037:
			hideLoading();
            // Status 5002650 reopens the reason dialog with a tip instead of an error; other codes
            // show the resolved message, or a generic one when it is empty.
            if (statusCode == 5002650) {
				showTextInputDialogWithTip();
            } else {
			String errmsg = ErrorMessages.resolveMessage(statusCode, message);
			if (TextUtils.isEmpty(errmsg)) {
				errmsg = app.getString(R.string.operation_fail_prompt);
			}
			showErrorDialog(app.getString(R.string.prompt), errmsg);
			}
			break;
		// Rolls the permission back to previousPermission before reporting the failure.
		case 50056:
			restoreJoinPermission();
			ToastUtil.showMessageWithLevel(app.getString(R.string.guild_change_permission_fail), ToastUtil.Level.ERROR);
			break;
		default:
			break;
		}
	}

	/************************ end async request ****************************/

	/**
	 * 是否担任公会管理员
	 */
	public boolean hasManagerRole(int[] memberRoles) {
		// Stops at the first entry equal to 9; an empty array returns false and a null one throws.
		boolean leaderRole = false;
		for (int i = 0; i < memberRoles.length; ++i) {
			if (memberRoles[i] == 9) {
				leaderRole = true;
				break;
			}
		}
		return leaderRole;
	}

}
