/*
 * Shows one group member's card and the actions the current user may take on that member,
 * depending on both roles. onCreateView inflates once, finds the views and fires a combined query;
 * its MemberInfoCallback fills myInfo, memberInfo and isFriend and only then enables the more
 * button. The more button builds an action sheet from the two roles, and its MemberActionProvider
 * sends each chosen action through GroupNotifier with a callback that edits memberInfo and posts
 * events. Event-bus registration made in onCreateView is undone in onDestroy.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.model.GroupMemberInfo;

/**
 * <p>
 * <strong>群成员信息</strong>
 * </p>
 * 
 */
public class GroupMemberDetailFragment extends BaseGroupFragment implements
		View.OnClickListener, MessageListener {

	/**
	 * Loading and retry layout; tapping it runs loadData again.
	 */
	View contentView;

	/**
	 * Hidden by loadData and given its listener only after a load that set both infos, so
	 * showActionSheet can rely on myInfo and memberInfo.
	 */
	ImageButton moreButton;

	ImageView avatarView;

	TextView nameView;

	TextView infoView;

	TextView nicknameView;

	TextView levelView;
	
	TextView joinTimeView;
	
	/**
	 * Opens a chat for a friend and sends a friend request otherwise; made visible only when the
	 * viewed member is someone else.
	 */
	Button actionButton;

	/**
	 * Built lazily and cached; addAction clears it so that the next open recomputes the actions
	 * from roles that a callback may have changed.
	 */
	private MenuActionHandlers actionSheet;
	
	// 用于接收群、成员Id
	long groupId;
	long ucid;
	// 查询成功后获得的是否是好友，我的信息、要查询的群成员信息
	boolean isFriend;
	/**
	 * myInfo is the viewer's membership and memberInfo the viewed member's; both are null until
	 * MemberInfoCallback succeeds, and the action callbacks change memberInfo in place.
	 */
	GroupMemberInfo myInfo, memberInfo;
	/**
	 * Copy supplied by the caller, if any; compared with the fetched memberInfo to decide whether
	 * to broadcast a change.
	 */
	private GroupMemberInfo initialMemberInfo;

	/**
	 * 启动群成员详细页面
	 */
	public static void start(BaseGroupFragment fragment, long groupId, long ucid,
			GroupMemberInfo groupMemberInfo) {
		// Passing a known GroupMemberInfo lets notifyMemberChanged announce any difference found
		// after fetching.
		Bundle args = new Bundle();
		args.putLong("groupId", groupId);
		args.putLong("ucid", ucid);
		args.putParcelable("group_member_info", groupMemberInfo);
		fragment.startSubPage(3070, args);
	}

	/**
	 * 启动群成员详细页面
	 */
	public static void start(BaseGroupFragment fragment, long groupId, long ucid) {
		// Without member info, initialMemberInfo stays null and notifyMemberChanged never posts;
		// this variant opens the page for a result.
		Bundle args = new Bundle();
		args.putLong("groupId", groupId);
		args.putLong("ucid", ucid);
		fragment.startSubPageForResult(3070, args, 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView survives view recreation, so inflating, loading and registering happen once per
		// fragment instance, matched by the unregister calls in onDestroy.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.chat_group_member, container,
					false);
			initViews();
			// 加载成员信息
			loadData();
			BrivoViaClientApplication.getAppInstance().getEventBus()
					.register(Message3.MessageType.IM_QUIT_GROUP_SUCCESS, this);
			BrivoViaClientApplication.getAppInstance().getEventBus()
					.register(Message3.MessageType.USER_INFO_EDIT, this);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		BrivoViaClientApplication.getAppInstance().getEventBus()
				.unregister(Message3.MessageType.IM_QUIT_GROUP_SUCCESS, this);
		BrivoViaClientApplication.getAppInstance().getEventBus()
				.unregister(Message3.MessageType.USER_INFO_EDIT, this);
		super.onDestroy();
	}
	
	/**
	 * Must run before loadData, which hides moreButton and shows the loading state on contentView.
	 */
	private void initViews() {
		// 加载中视图
		contentView = findView(R.id.medialistloadinglayout);
		// Listen for that click that retries to retrieve its content
		contentView.setOnClickListener(this);

		findView(R.id.btn_common_header_back).setOnClickListener(this);
		((TextView) findView(R.id.common_header_text)).setText(getResources()
				.getString(R.string.group_member_detail_title));

		// No listener is set here; MemberInfoCallback attaches one after a complete load, so the
		// sheet cannot open without role data.
		moreButton = (ImageButton) findView(R.id.common_header_action_btn);
		
		avatarView = (ImageView) findView(R.id.alone_common_avatar);
		nameView = (TextView) findView(R.id.user_card_user_name);
		infoView = (TextView) findView(R.id.user_card_age);
		nicknameView = (TextView) findView(R.id.user_card_nickname);
		levelView = (TextView) findView(R.id.user_card_role);
		joinTimeView = (TextView) findView(R.id.user_card_join_time);

		findView(R.id.user_card).setOnClickListener(this);
		actionButton = (Button) findView(R.id.btn_user_card);
		actionButton.setOnClickListener(this);
	}

	/**
	 * Also the retry path from tapping contentView; each call re-reads the ids from the arguments
	 * and issues the combined query again.
	 */
	private void loadData() {
		moreButton.setVisibility(View.GONE);
		
		Bundle extras = getExtras();
		groupId = extras.getLong("groupId");
		ucid = extras.getLong("ucid");
		// Null when the page was opened through the shorter start overload.
		initialMemberInfo = extras.getParcelable("group_member_info");
		
		ViewHelper.setLoadingVisible(contentView, true);

		RequestManager manager = BrivoViaClientApplication.getAppInstance()
				.getRequestManager();
		manager.execute(
				ApiRequestFactory.createGroupMemberCombineRequest(groupId, ucid),
				new MemberInfoCallback(this));
	}
	
	/**
	 * 如果成员信息有改变则发出通知
	 */
	final void notifyMemberChanged() {
		// Posts only when a caller-supplied copy exists and differs from the fetched one by
		// GroupMemberInfo.equals; the fetched object is the payload.
		if (initialMemberInfo != null && memberInfo != null && !initialMemberInfo.equals(memberInfo)) {
			BrivoViaClientApplication
					.getAppInstance()
					.getEventBus()
					.post(Message3.MessageType.GROUP_MEMBER_INFO_CHANGED,
							memberInfo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_header_action_btn:
			StatManager.getInstance().incrementCount("btn_more`imqmp_all``");
			showActionSheet();
			break;
		case R.id.user_card:
			// Only the stat event differs between one's own card and another member's; both cases
			// open the user page.
			if (BrivoViaClientApplication.getAppInstance().getUserInfo()
					.getUcid() == ucid) {
				StatManager.getInstance().addStatWithValue("detail_myhome",
						"imqmp_all");
			} else {
				StatManager.getInstance().addStatWithValues(
						"detail_homepage", "imqmp_all", String.valueOf(ucid));
			}
			UserNavigator.openUserPage(String.valueOf(memberInfo.ucid), 4, null);
			break;
		case R.id.medialistloadinglayout:
			loadData();
			break;
		case R.id.btn_common_header_back:
			goBack();
			break;
		case R.id.btn_user_card:
			// isFriend is set by MemberInfoCallback from the last successful query.
			if (isFriend) {
				StatManager.getInstance().incrementCount("btn_chat`imqmp_all``");
				GroupNotifier.getInstance().openChat(this, memberInfo.ucid);
			} else {
				StatManager.getInstance().incrementCount("btn_addfriend`imqmp_all``");
				GroupNotifier.getInstance().addStranger(this, memberInfo.ucid, memberInfo.userName, memberInfo.logoUrl);
			}
			break;
		}
	}
	
	/**
	 * 各角色动态菜单，引用非静态内部类以持有fragment的变量
	 * 
	 */
	class MemberActionProvider implements ActionProvider {

		/**
		 * Exposed so that the separate callback classes can update memberInfo and read ucid on the
		 * fragment.
		 */
		final GroupMemberDetailFragment outer = GroupMemberDetailFragment.this;

		private MenuAction[] actions;

		public MemberActionProvider(MenuAction[] actions) {
			this.actions = actions;
		}

		@Override
		public MenuAction[] getActions() {
			return actions;
		}

		@Override
		public void addAction(MenuAction action) {
			// addAction carries out the chosen action rather than storing it. Each branch either
			// sends a request whose callback updates memberInfo on success or opens a dialog.
			GroupNotifier notifier = GroupNotifier.getInstance();
			switch (action) {
			case GROUP_MEMBER_REPORT:
				GroupNotifier.getInstance().showChoiceDialog(
						GroupMemberDetailFragment.this.getBaseActivity(), 1, ucid, 2);
				break;
			case GROUP_MEMBER_BAN:
				// 禁言
				StatManager.getInstance().incrementCount("btn_imtalkable`imqmp_gd`y`");
				// Nothing is sent yet; GagDurationClickListener2 sends the request once a duration
				// row is picked.
				showGagDialog();
				break;
			case GROUP_MEMBER_UNBAN:
				// 取消禁言
				StatManager.getInstance().incrementCount("btn_imtalkable`imqmp_gd`n`");
				notifier.sendQueryPaged(getBaseActivity(),
						"/api/group.member.cancelGaged", groupId, ucid, true, new UngagCallback(this));
				break;
			case GRANT_ADMIN_PRIVILEGE:
				// 设为管理员
				notifier.sendQueryPaged(getBaseActivity(),
						"/api/group.member.setAdmin", groupId, ucid, true, new GrantAdminCallback(this));
				break;
			case REVOKE_ADMIN_PRIVILEGE:
				// 取消管理员资格
				notifier.sendQueryPaged(getBaseActivity(),
						"/api/group.member.cancelAdmin", groupId, ucid, true, new RevokeAdminCallback(this));
				break;
			case GRANT_TEMPORARY_ADMIN_PRIVILEGE:
				// 设为临时管理员
				StatManager.getInstance().incrementCount("btn_imtmpmngr`imqmp_gd`y`");
				notifier.sendQueryPaged(getBaseActivity(),
						"/api/group.member.setTempAdmin", groupId, ucid, true,
						new RoleAdminCallback(this));
				break;
			case REVOKE_TEMPORARY_ADMIN_PRIVILEGE:
				// 取消临时管理员资格
				StatManager.getInstance().incrementCount("btn_imtmpmngr`imqmp_gd`n`");
				notifier.sendQueryPaged(getBaseActivity(),
						"/api/group.member.cancelTempAdmin", groupId, ucid, true,
						new RoleManagerCallback(this));
				break;
			case TRANSFER_TEMPORARY_ADMIN_PRIVILEGE:
				// 转让临时管理资格
				StatManager.getInstance().incrementCount("btn_imtmpmngr`imqmp_gd`c`");
				notifier.sendQueryPaged(getBaseActivity(),
						"/api/group.member.transferTempAdmin", groupId, ucid,true,
						new RoleSwapCallback(this));
				break;
			case REMOVE_MEMBER_FROM_GROUP:
				// 删除成员
				String nickName = TextUtils.isEmpty(memberInfo.groupNickname) ? memberInfo.userName
						: memberInfo.groupNickname;

				// The confirmation names the member by group nickname, falling back to the user
				// name when that is empty; MemberDeleteRequest runs only from the positive button.
				CustomDialog.Builder builder = new CustomDialog.Builder(
						getBaseActivity()).setMessage(
						getBaseActivity().getString(R.string.group_confirm_kickout_confirm,
								nickName)).setNegativeButtonVisible(true).setPositiveButton(
						getBaseActivity().getString(R.string.group_btn_ok)).setNegativeButton(
						getBaseActivity().getString(R.string.group_btn_cancel));
				builder.setPositiveListener(
						new MemberDeleteRequest(this, notifier))
						.create().show();
				break;
			case QUIT_GROUP:
				// 退出群
				if (myInfo.roleType == 1) {
					// For roleType 1, the owner in the role legend, no quit dialog is shown;
					// openChat goes to the group info page instead.
					openChat();
				} else {
					CustomDialog.Builder quitDialogBuilder = new CustomDialog.Builder(
							getBaseActivity()).setMessage(getBaseActivity().getString(
							R.string.group_confirm_quit_confirm)).setNegativeButtonVisible(true)
							.setPositiveButton(getBaseActivity().getString(R.string.group_btn_ok))
							.setNegativeButton(getBaseActivity().getString(R.string.group_btn_cancel));
					quitDialogBuilder.setPositiveListener(
							new MemberQuitRequest(this, notifier))
							.create().show();
				}
				break;
			default:
				break;
			}
			// Clearing after any action makes the next tap rebuild the sheet; a request still
			// pending at that moment may not have updated memberInfo yet.
			actionSheet = null;
		}
	}
	
	/**
	 * 显示成员相关操作按钮浮层
	 */
	private void showActionSheet() {
		// Requires non-null myInfo and memberInfo, which holds because the more button gets its
		// listener only after a load that set both.
		if (actionSheet == null) {
			// roleType: 1 群主, 2 管理员, 4 临时管理员, 3 普通成员
			MenuAction[] actions = null;
			// Viewing yourself offers only quit, whatever your role.
			if (myInfo.ucid == memberInfo.ucid) {
				// 我的详细页面右上角浮层
				actions = new MenuAction[] { MenuAction.QUIT_GROUP };
			} else {
				// 其他群成员详细页面右上角浮层
				MenuAction ban = MenuAction.GROUP_MEMBER_BAN;
				// gagedState 0为可以聊天，1为禁止聊天
				if (memberInfo.gagedState == 1) {
					// A gagged member gets unban in place of ban in whichever list is chosen
					// below.
					ban = MenuAction.GROUP_MEMBER_UNBAN;
				}
				if (myInfo.roleType == 1) {
					if (memberInfo.roleType == 2) {
						actions = new MenuAction[] { MenuAction.GROUP_MEMBER_REPORT, ban,
								MenuAction.REVOKE_ADMIN_PRIVILEGE, MenuAction.REMOVE_MEMBER_FROM_GROUP };
					} else if (memberInfo.roleType == 4) {
						// Example: an owner viewing a temporary admin (roleType 4) who is gagged
						// sees report, unban, revoke temporary admin, grant admin and remove.
						actions = new MenuAction[] { MenuAction.GROUP_MEMBER_REPORT, ban,
								MenuAction.REVOKE_TEMPORARY_ADMIN_PRIVILEGE,
								MenuAction.GRANT_ADMIN_PRIVILEGE, MenuAction.REMOVE_MEMBER_FROM_GROUP };
					} else if (memberInfo.roleType == 3) {
						actions = new MenuAction[] { MenuAction.GROUP_MEMBER_REPORT, ban,
								MenuAction.GRANT_TEMPORARY_ADMIN_PRIVILEGE,
								MenuAction.GRANT_ADMIN_PRIVILEGE, MenuAction.REMOVE_MEMBER_FROM_GROUP };
					}
				} else if (myInfo.roleType == 2) {
					// An admin may only report the owner or another admin.
					if (memberInfo.roleType == 1 || memberInfo.roleType == 2) {
						actions = new MenuAction[] { MenuAction.GROUP_MEMBER_REPORT };
					} else if (memberInfo.roleType == 4) {
						actions = new MenuAction[] { MenuAction.GROUP_MEMBER_REPORT, ban,
								MenuAction.REVOKE_TEMPORARY_ADMIN_PRIVILEGE,
								MenuAction.REMOVE_MEMBER_FROM_GROUP };
					} else if (memberInfo.roleType == 3) {
						actions = new MenuAction[] { MenuAction.GROUP_MEMBER_REPORT, ban,
								MenuAction.GRANT_TEMPORARY_ADMIN_PRIVILEGE,
								MenuAction.REMOVE_MEMBER_FROM_GROUP };
					}
				} else if (myInfo.roleType == 4) {
					// A temporary admin may act only on plain members, and then hands over their
					// own temporary role instead of granting one.
					if (memberInfo.roleType == 1 || memberInfo.roleType == 2
							|| memberInfo.roleType == 4) {
						actions = new MenuAction[] { MenuAction.GROUP_MEMBER_REPORT };
					} else if (memberInfo.roleType == 3) {
						// 直接转让
						actions = new MenuAction[] { MenuAction.GROUP_MEMBER_REPORT, ban,
								MenuAction.TRANSFER_TEMPORARY_ADMIN_PRIVILEGE };
					}
				} else if (myInfo.roleType == 3) {
					// Role combinations that match no branch leave actions null, and getActions
					// then returns that null.
					actions = new MenuAction[] { MenuAction.GROUP_MEMBER_REPORT };
				}
			}

			MemberActionProvider provider = new MemberActionProvider(actions);
			actionSheet = new MenuActionHandlers();
			actionSheet.actionProvider = provider;
			actionSheet.showShareButton = false;
			actionSheet.showReportButton = false;
			actionSheet.showFollowButton = false;
		}
		// Anchored to moreButton whether the sheet was just built or taken from the cache.
		PopupManager.getInstance().show(getBaseActivity(), moreButton, actionSheet,
				getItems());
	}

	/**
	 * Rows come from R.array.gag_time_duration, and GagDurationClickListener2 maps positions 0 to
	 * 2 to fixed durations, so the array order must match that mapping.
	 */
	private void showGagDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				getBaseActivity());
		View view = LayoutInflater.from(getBaseActivity()).inflate(
				R.layout.pop_listview, null);
		ListView list = (ListView) view.findViewById(R.id.lv_common);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseActivity(),
				R.layout.pop_settings_item, getResources().getStringArray(R.array.gag_time_duration));
		list.setAdapter(adapter);
		// The title is the group nickname, or the user name when that is empty; with the negative
		// button hidden and the positive one cleared, a row tap is the listed way to act.
		Dialog dialog = builder.setCustomView(view).setTitle(
				!TextUtils.isEmpty(memberInfo.groupNickname) ? memberInfo.groupNickname
						: memberInfo.userName).setNegativeButtonVisible(false).clearPositiveButton(true).create();
		dialog.show();

		// The dialog is handed to the listener so that it can be dismissed before the request is
		// sent.
		list.setOnItemClickListener(new GagDurationClickListener2(this, dialog));
	}

	@Override
	public void onReceiveMessage(Message3 message) {
		switch (message.type) {
		case IM_QUIT_GROUP_SUCCESS:
			// Leaving the group pops back to ChatFragment.
			popToFragment(ChatFragment.class, true);
			break;
		case USER_INFO_EDIT:
			// Only a RequestOptions payload on the current user's own page is handled. Its url
			// becomes the avatar and its host the name.
			if (message.payload instanceof RequestOptions
					&& BrivoViaClientApplication.getAppInstance().getUserInfo()
							.getUcid() == ucid) {// 当前用户修改信息的消息
				RequestOptions payload = (RequestOptions) message.payload;
				ImageLoaderUtils.displayImage(avatarView, payload.url);
				nameView.setText(payload.host);
			}
			break;
		}
	}

	/**
	 * Opens GroupInfoFragment for this group; the owner's quit action lands here.
	 */
	private void openChat() {
		GroupInfoFragment.launch(this, groupId, 0L, 1);
	}
}
