/*
 * Shows one army group's details and lets the user rename it, pick its game, pick a new leader or
 * confirm a transfer. Most actions first fetch the guild id through GuildManager, using a small
 * callback object that holds this fragment and calls back into it. Network results then arrive in
 * onRequestFinished or onRequestError, switched on request type. Picker results come back as
 * event-bus messages, which update the labels and groupDetail. Changes set hasChanges, and release
 * uses it to ask the group list to refresh.
 */
package unnamed;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.management.armygroup.model.ArmyGroupInfoDetail;
import cn.brivovia.guild.biz.management.member.MemberPickInfo;
import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;
import cn.brivovia.guild.biz.management.settlegame.model.GuildGameInfo;

import unnamed.Message3.MessageType;

public class ArmyGroupDetailFragment extends BaseFragment4 implements
		View.OnClickListener, RequestManager.RequestListener, MessageListener {

	/** 群组id **/
	long groupId;
	/** 需要设置的新的群名 **/
	String newGroupName;
	/** 标记群是否被修改 **/
	private boolean hasChanges = false;
	/** 军团群详情 **/
	private ArmyGroupInfoDetail groupDetail;

	// UI元素
	/** 转让军团长按钮 **/
	private Button transferOwnerButton;
	/** 群名称 **/
	private TextView nameView;
	/** 军团游戏名称 **/
	private TextView gameNameView;
	/** 加载提示对话框 **/
	private LoadingDialog loadingDialog;
	/** 军团长名称 **/
	private TextView ownerNameView;
	/** 成员数量 **/
	private TextView memberCountView;
	/** 军团名称修改项目 **/
	private View editNameView;
	/** 军团游戏选择行 **/
	private View pickGameView;
	/** 军团成员选择行 **/
	private View pickMemberView;
	/** 加载失败重试 **/
	private View refreshView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are found, listeners bound and the detail load started only while rootView is
		// still null, so a recreated view reuses the inflated layout without reloading.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_army_group_detail, null);
			findViews();
			bindClickListeners();
			// Runs last because the load it starts shows progress on refreshView, which findViews
			// has to set first.
			loadArguments();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void loadArguments() {
		groupId = getExtras().getLong("groupId");
		loadGroupDetail();
	}

	/**
	 * 加载群详情
	 */
	private void loadGroupDetail() {
		// Shows the loading state on the retry container before the guild id lookup; the
		// detail-load result hides it again.
		ViewHelper.setLoadingVisible(refreshView, true);
		GuildManager.getInstance().fetchGuildId(
				new GroupDetailRefreshCallback(this));
	}

	/** 绑定监听 **/
	private void bindClickListeners() {
		findView(R.id.btn_back).setOnClickListener(this);
		transferOwnerButton.setOnClickListener(this);
		editNameView.setOnClickListener(this);
		pickGameView.setOnClickListener(this);
		pickMemberView.setOnClickListener(this);
		refreshView.setOnClickListener(this);
	}

	/** 查找页面元素 **/
	private void findViews() {
		((TextView) findView(R.id.title)).setText(getString(R.string.im_army_detail_title));
		nameView = (TextView) findView(R.id.tv_group_name);
		gameNameView = (TextView) findView(R.id.tv_group_game_name);
		ownerNameView = (TextView) findView(R.id.tv_group_leader_name);
		transferOwnerButton = (Button) findView(R.id.btn_transfer_leader);
		editNameView = findView(R.id.ly_item_group_name);
		pickGameView = findView(R.id.ly_item_group_game_name);
		pickMemberView = findView(R.id.ly_item_group_leader_name);
		memberCountView = (TextView) findView(R.id.tv_group_member_count);
		refreshView = findView(R.id.ly_refresh_container);
	}

	@Override
	public void onClick(View v) {
		// Every clickable row routes here; actions that need the guild id go through GuildManager
		// callbacks that call back into this fragment.
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		case R.id.btn_transfer_leader:
			/** 转让军团长 **/
			GuildManager.getInstance().fetchGuildId(
					new OwnerTransferStartCallback(this));
			break;
		case R.id.ly_refresh_container:
			loadGroupDetail();
			break;
		case R.id.ly_item_group_name:
			/** 编辑军团组名称 **/
			String currentName = nameView.getText().toString();
			showRenameDialog(currentName);
			break;
		case R.id.ly_item_group_game_name:
			/** 编辑军团游戏 **/
			GuildManager.getInstance().fetchGuildId(
					new GamePickResultCallback(this));
			break;
		case R.id.ly_item_group_leader_name:
			/** 编辑军团长 **/
			openMemberPicker();
			break;
		}
	}

	/** 转让军团长确认 **/
	void showOwnerTransferConfirm(long guildId) {
		String groupName = nameView.getText().toString();
		// The group name is formatted into the message and then found again by indexOf, so only
		// the name itself gets the highlight color.
		String message = String.format(
				app.getString(R.string.im_army_bind_game_confirm),
				groupName);

		// Example: for message "Bind abc?" and name "abc", firstIndex is 5, and the three colored
		// parts cover 0 to 5, 5 to 8, and 8 to the end.
		int firstIndex = message.indexOf(groupName);
		Spannable spannable = new SpanTextBuilder(getHostActivity())
				.setColorRes(R.color.text_normal)
				.append(message.subSequence(0, firstIndex))
				.setColorRes(R.color.text_highlight)
				.append(message.subSequence(firstIndex, firstIndex
						+ groupName.length()))
				.setColorRes(R.color.text_normal)
				.append((CharSequence) message.substring(firstIndex + groupName.length()))
				.getSpannable();

		// The positive button only dismisses; the negative button runs
		// OwnerTransferConfirmListener, which sends the request built by createDeleteGroupRequest
		// for this group and guild.
		CustomDialog dialog = new CustomDialog.Builder(getHostActivity())
				.setTitle(getString(R.string.discard_changes_title))
				.setCloseButtonVisible(true)
				.setMessage(spannable)
				.setPositiveButton(
						getString(R.string.im_ok))
				.setPositiveDismiss()
				.setNegativeButton(
						getString(R.string.im_dialog_cancel))
				.setNegativeListener(
						new OwnerTransferConfirmListener(this, guildId))
				.create();
		dialog.show();

	}

	/** 显示修改组名Dialog **/
	private void showRenameDialog(String name) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getHostActivity());
		View view = LayoutInflater.from(getHostActivity()).inflate(
				R.layout.dialog_army_game, null);
		builder.setCustomView(view);

		// 隐藏错误信息
		View errorView = view.findViewById(R.id.tv_error_info);
		errorView.setVisibility(View.GONE);

		final EditText nameInput = (EditText) view
				.findViewById(R.id.et_dialog_input);
		// Caps typed or pasted input at 10 characters.
		InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(
				10) };
		nameInput.setFilters(filters);

		if (!StringUtils.isEmpty(name)) {
			nameInput.setText(name);
			// The cursor goes to the end first; selectAll below then selects the whole prefilled
			// name, so typing replaces it.
			nameInput.setSelection(nameInput.length());
		}
		// 选择全部文本
		Selection.selectAll(nameInput.getText());

		// The positive button only hides the keyboard; the negative button saves through
		// GroupNameSaveListener, which rejects blank names.
		CustomDialog dialog = builder
				.setTitle(getString(R.string.im_army_rename_title))
				.setPositiveButton(getString(R.string.confirm_cancel))
				.setNegativeButton(getString(R.string.confirm_ok))
				.setPositiveListener(new KeyboardHideListener(this, nameInput))
				.setNegativeListener(new GroupNameSaveListener(this, nameInput))
				.create();

		// The back key and outside touches do not close it, so it ends only through its buttons.
		dialog.setCancelable(false);
		// 软键盘弹出时调整窗口大小
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.show();
	}

	/** 请求回调 **/
	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		switch (request.getRequestType()) {
		case 50044:
			// 加载群详情
			ViewHelper.setLoadingVisible(refreshView, false);

			// The class loader must be set before getParcelable so the Bundle can rebuild
			// ArmyGroupInfoDetail.
			resultData.setClassLoader(ArmyGroupInfoDetail.class.getClassLoader());
			groupDetail = resultData.getParcelable("groupInfo");
			// A null detail leaves the old labels as they are. A non-null one also sets
			// hasChanges, so leaving the page afterwards triggers a list refresh.
			if (groupDetail != null) {

				/** 群基本信息有更新 **/
				hasChanges = true;
				/** 绑定数据到界面 **/
				bindGroupDetail(groupDetail);
			}
			break;
		case 50046:
			// 更新群名称
			hideLoading();
			// Shows the name stored by GroupNameSaveListener rather than reading it back from the
			// server.
			nameView.setText(newGroupName);

			app.showToastRes(R.string.im_army_renamed);
			hasChanges = true;
			break;
		case 50047:
			app.showToastRes(R.string.im_army_game_changed);
			hasChanges = true;
			// Leaves the page after this success; release then sends the refresh because
			// hasChanges is set.
			goBack();
			break;
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode,
			int errorType, String message) {
		// Hides the loading dialog for every failing type before the per-type handling.
		hideLoading();
		switch (request.getRequestType()) {
		case 50044:
			// 加载群失败
			ViewHelper.bindRetryView(refreshView, this);
			break;
		case 50046:
			// 更新群名失败
			app.showToast(message);
			break;
		case 50047:
			// 转让军团长失败
			app.showToast(message);
			break;
		}
	}

	private void bindGroupDetail(ArmyGroupInfoDetail groupDetail) {
		// Fills the four labels straight from the parsed detail; the member count is shown as a
		// plain number.
		nameView.setText(groupDetail.name);
		gameNameView.setText(groupDetail.gameName);

		ownerNameView.setText(groupDetail.ownerName);
		memberCountView.setText(String.valueOf(groupDetail.totalMember));
	}

	/** 显示加载框 **/
	void showLoading(int textId) {
		// The dialog is built once and reused; its message is replaced with textId on every call.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getHostActivity(), getHostActivity().getString(R.string.im_saving),
					true);
		}
		loadingDialog.setMessage(app.getString(textId));
		loadingDialog.show();
	}

	/** 隐藏加载框 **/
	public void hideLoading() {
		// Does nothing if no loading dialog was ever shown.
		if (loadingDialog != null) {
			loadingDialog.close();
		}
	}

	/** 打开成员选择器 **/
	private void openMemberPicker() {

		// The bundle carries MemberPickInfo under member_info for the started fragment. A
		// PICK_MEMBERS_COMPLETE message handled in onReceiveMessage updates the owner label.
		Bundle bundle = new Bundle();

		MemberPickInfo memberPickInfo = new MemberPickInfo();
		memberPickInfo.type = 2;
		memberPickInfo.groupId = groupId;
		memberPickInfo.footerText = app.getString(R.string.confirm_ok);

		bundle.putParcelable("member_info",
				memberPickInfo);

		Navigator.startFragment(2001, bundle);

	}

	/** 打开游戏选择器 */
	void openGamePicker(long guildId) {
		// Reads groupDetail.gameId, so nothing opens until the detail has loaded.
		if (groupDetail == null) {
			return;
		}
		// Passes the current game id. onReceiveMessage handles GUILD_GROUP_PICK_GAME_FINISHED
		// messages that carry a GuildGameInfo.
		GamePickManager.getInstance().showGroupGamePicker(getHostActivity(), guildId,
				groupId, groupDetail.gameId);
	}

	@Override
	protected void registerMessagePump() {
		// The two message types handled in onReceiveMessage are registered here and removed in
		// unRegisterMessagePump, so the two lists must stay in step.
		super.registerMessagePump();
		app.getEventBus().register(Message3.MessageType.GUILD_GROUP_PICK_GAME_FINISHED,
				this);
		app.getEventBus().register(Message3.MessageType.PICK_MEMBERS_COMPLETE, this);
	}

	@Override
	protected void unRegisterMessagePump() {
		super.unRegisterMessagePump();
		app.getEventBus().unregister(
				Message3.MessageType.GUILD_GROUP_PICK_GAME_FINISHED, this);
		app.getEventBus().unregister(Message3.MessageType.PICK_MEMBERS_COMPLETE, this);

	}

	@Override
	public void onReceiveMessage(Message3 msg) {
		// Each case ignores a null payload and otherwise casts it to the expected type. It then
		// updates the label and groupDetail, so a later openGamePicker reads the new game id.
		switch (msg.type) {
		case GUILD_GROUP_PICK_GAME_FINISHED:
			// 选择完军团游戏
			if (msg.payload != null) {
				GuildGameInfo gameInfo = (GuildGameInfo) msg.payload;
				gameNameView.setText(gameInfo.name);
				groupDetail.gameId = gameInfo.gameId;
				hasChanges = true;
			}
			break;
		case PICK_MEMBERS_COMPLETE:
			// 选择完新的军团长
			if (msg.payload != null) {
				GuildMemberInfo member = (GuildMemberInfo) msg.payload;
				ownerNameView.setText(member.userName);
				groupDetail.ownerUcid = member.ucId;
				hasChanges = true;
			}
			break;
		}
	}

	@Override
	public void release() {
		// Sends the refresh before super.release, so the group list reloads only when something
		// here changed.
		if (hasChanges) {
			// 通知组列表刷新
			app.getEventBus().send(Message3.MessageType.GUILD_REFRESH_GROUP_LIST,
					null);
		}
		super.release();
	}

}
