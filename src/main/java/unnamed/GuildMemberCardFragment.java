/*
 * Shows a guild member's card with avatar, level, title, contribution and joined groups, a chat or
 * add-friend button, and a more menu whose actions depend on roles. onCreateView reads ucid,
 * groupId, guildId and type from the extras, or only ucid from an h5Params JSON. loadBusinessCard
 * starts the guild-id fetch, whose callback sends request 50057 that onRequestFinished binds, and
 * it also starts the blacklist check that feeds onSuccess. For another user in a group,
 * loadGuildInfo and requestCardInfo add group data. Each menu builder waits for that data, caches
 * its sheet, and MemberActionHandler runs the action that is picked.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.ActionMoreView;
import app.velritia.cn.biz.base.ui.CustomListView;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.management.armygroup.model.GuildGroupInfo;
import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;
import cn.brivovia.guild.biz.management.member.model.BusinessCardInfo;
import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;
import cn.brivovia.im.biz.model.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance is the click, list-item, request and Boolean-result listener at once, so view taps,
 * the 50057 result and the blacklist result all arrive here.
 */
public class GuildMemberCardFragment extends BaseGroupFragment
	implements View.OnClickListener, AdapterView.OnItemClickListener, RequestManager.RequestListener,
			   RequestCallback<Boolean> {
	
	private ImageView avatarView;
	private ImageView levelView;
	private TextView nameView;
	private TextView titleView2;
	private TextView designationView;
	
	private TextView remainContributionView;
	private TextView contributionView;
	private TextView groupCountView;
	
	private CustomListView joinedGroupList;
	
	private RelativeLayout bottomLayout;
	private Button chatButton;
	
	/**
	 * True when ucid equals the logged-in user's ucid; it hides the bottom bar and more menu,
	 * changes the stat key on home taps and changes the joined-group label.
	 */
	private boolean isSelf;
	
	private RelativeLayout homeLayout;
	
	/**
	 * Package-visible so the callback classes can read and set them; groupId below 1 means no
	 * group context, and guildId below 1 makes loadGuildInfo fetch the id first.
	 */
	long ucid;
	long groupId;
	long guildId;
	
	private BusinessCardInfo businessCard;
	
	private GuildGroupAdapter groupAdapter;
	
	private Button bottomButton;
	/**
	 * Set only by onSuccess, so until the blacklist result arrives it is false and a bottom-button
	 * tap takes the add-friend path.
	 */
	private boolean canChat;
	
	boolean isFriend;
	private View loadingView;

	/**
	 * Stays 2 when the card opens from h5Params; otherwise it takes the type extra. The value 3
	 * selects showMemberActions and the jtq stat variants, and any other value selects
	 * showMoreActions and ghq.
	 */
	private int sourceType = 2;

	public void onClick(View v) {
		switch (v.getId()){

		case R.id.iv_return: {
			goBack();
			break;
		}
		// Self taps log no ucid; other users' taps log the viewed ucid as a string.
		case R.id.home_layout: {
			if(isSelf) {
				StatManager.getInstance().addStatWithAllValues("detail_myhome", "ghmp_all", "", "");
			} else {
				StatManager.getInstance().addStatWithAllValues("detail_homepage", "ghmp_all", "" + ucid, "");
			}
			UserPageOpener.openUserPage(String.valueOf(ucid), 2, null);
			break;
		}
		// The bottom button is both chatButton and bottomButton, so this case covers either field.
		case R.id.pb_bottom_button: {
			if (canChat) {
				StatManager.getInstance().addStatWithValue("btn_chat", "imghmp_all"); 
				GroupNotifier.getInstance().openChat(this, ucid);
			} else {
				StatManager.getInstance().addStatWithValue("btn_addfriend", "imghmp_all"); 
				// The field is read once into a local so the null checks and the three reads use
				// the same card object; with no card loaded, the tap does nothing beyond the stat.
				BusinessCardInfo temp = businessCard;
				if (temp != null && temp.guildMemberInfo != null) {
					GroupNotifier.getInstance().addStranger(this, temp.guildMemberInfo.ucId,
							temp.guildMemberInfo.userName,
							temp.guildMemberInfo.logoUrl);
				}
			}
			break;
		}
		// Retry path: it reloads the card and, for another user with a group, the group data too,
		// in the same way as the first load in onCreateView.
		case R.id.rl_loading_layout: {
			ViewHelper.setLoadingVisible(loadingView, true);
			loadBusinessCard();
			if (!isSelf && groupId > 0) {
				loadGuildInfo();
				requestCardInfo();
			}
			break;
		}
		// Both branches log btn_more, with only the third value differing, and then open the menu
		// that matches sourceType.
		case R.id.more_view: {
			if (sourceType == 3) {
				StatManager.getInstance().addStatWithValues(
						"btn_more",
						"imghmp_all",
						"jtq");
				showMemberActions();
			} else {
				StatManager.getInstance().addStatWithValues(
						"btn_more",
						"imghmp_all",
						"ghq");
				showMoreActions();
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * The reply goes to a GroupInfoCallback, not to this fragment's onRequestFinished, and that
	 * callback fills myInfo, memberInfo and isFriend.
	 */
	private void requestCardInfo() {
		RequestManager requestManager = BrivoViaClientApplication
				.getAppInstance().getRequestManager();
		Request request = ApiRequestFactory.createGroupMemberCombineRequest(
				groupId, ucid);
		requestManager.execute(request, new GroupInfoCallback(this));
	}
	
	ActionMoreView moreView;
	/**
	 * Built once by a menu builder and reused on later opens until addAction sets it back to null,
	 * so a new open after an action rebuilds it from the current data.
	 */
	private MenuActionHandlers actionSheet;
	
	GroupMemberInfo myInfo;
	GroupMemberInfo memberInfo;
	/**
	 * Menu for any sourceType other than 3. Branches are tried in order: viewer roleType 1, then
	 * role 8 in viewerRoles together with the kick privilege, then viewer roleType 4, then report
	 * only. For example, a viewer with roleType 1 and a member with roleType 4 and no role 8 get
	 * report, ban or unban, remove temporary admin, and remove member.
	 */
	private void showMoreActions() {
		if (isDataReady()) {
			if (actionSheet == null) {
		        List<MenuAction> actions = new ArrayList<MenuAction>();
		        MenuAction gagAction = MenuAction.GUILD_GROUP_MEMBER_BAN;
		        // A gagedState of 1 offers unban in place of ban in every list built below.
		        if (memberInfo.gagedState == 1) {
		        	gagAction = MenuAction.GUILD_GROUP_MEMBER_UNBAN;
		        }
		        if (myInfo.roleType == 1) {
		        	// Role 8 in memberRoles is tested before the member's roleType, so a member
		        	// with role 8 and roleType 4 gets this first list, which has no
		        	// temporary-admin action.
		        	if (hasRole8(memberRoles)) {
	        			actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
	        			actions.add(gagAction);
	        			actions.add(MenuAction.GUILD_REMOVE_MEMBER);
		        	} else if (memberInfo.roleType == 4) {
		        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
	        			actions.add(gagAction);
	        			actions.add(MenuAction.GUILD_REMOVE_TEMPORARY_ADMIN_PRIVILEGE);
	        			actions.add(MenuAction.GUILD_REMOVE_MEMBER);
		        	} else if (memberInfo.roleType == 3 
		        		|| hasRole1(memberRoles)) {
		        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
	        			actions.add(gagAction);
	        			actions.add(MenuAction.GUILD_GRANT_TEMPORARY_ADMIN_PRIVILEGE);
	        			actions.add(MenuAction.GUILD_REMOVE_MEMBER);
		        	} else {
		        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
		        	}
		        } else if (hasRole8(viewerRoles)
		        	&& privilege.hasPrivilege(getString(R.string.guild_privilege_kick))) {
		        	if (memberInfo.roleType == 1 || hasRole8(memberRoles)) {
		        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
		        	} else if (memberInfo.roleType == 4) {
		        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
		        		actions.add(gagAction);
		        		actions.add(MenuAction.GUILD_REMOVE_TEMPORARY_ADMIN_PRIVILEGE);
		        		actions.add(MenuAction.GUILD_REMOVE_MEMBER);
		        	} else if (memberInfo.roleType == 3 
		        		|| hasRole1(memberRoles)) {
		        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
		        		actions.add(gagAction);
		        		actions.add(MenuAction.GUILD_GRANT_TEMPORARY_ADMIN_PRIVILEGE);
		        		actions.add(MenuAction.GUILD_REMOVE_MEMBER);
		        	}
		        } else if (myInfo.roleType == 4) {
		        	if (memberInfo.roleType == 1 || hasRole8(memberRoles)
		        		|| memberInfo.roleType == 4) {
		        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
		        	} else if (memberInfo.roleType == 3 
		        		|| hasRole1(memberRoles)) {
		        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
		        		actions.add(gagAction);
		        		actions.add(MenuAction.GUILD_TRANSFER_TEMPORARY_ADMIN_PRIVILEGE);
		        	} else {
		        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
		        	}
		        } else if (myInfo.roleType == 3 
		        		|| hasRole1(memberRoles)) {
		        	actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
		        } else {
		        	actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
		        }
		        
		        // The order in which actions were added is the order getActions returns.
		        MenuAction[] actionArray = new MenuAction[actions.size()];
		        actions.toArray(actionArray);
		        ActionProvider provider = new MemberActionHandler(actionArray);
		        actionSheet = new MenuActionHandlers();
		        actionSheet.actionProvider = provider;
		        // The sheet's own share, report and follow buttons are turned off, so only the
		        // role actions collected above are listed.
		        actionSheet.showShareButton = false;
		        actionSheet.showReportButton = false;
		        actionSheet.showFollowButton = false;
			}
	        // Runs for a cached sheet too, so a second tap shows the same actions without
	        // rebuilding them.
	        PopupManager.getInstance().show(getBaseActivity(), moreView, actionSheet, getItems());
		}
	}

	/**
	 * All five inputs must be non-null; until the requests fill them, a tap on more for sourceType
	 * other than 3 does nothing.
	 */
	final boolean isDataReady() {
		return myInfo != null && memberRoles != null && privilege != null
				&& viewerRoles != null && memberInfo != null;
	}
	
	/**
	 * Role-code arrays for the member and for the viewer; hasRole1, hasRole8 and hasRole9 scan
	 * them for 1, 8 and 9.
	 */
	int[] memberRoles;
	int[] viewerRoles;
	Privilege privilege;
	
	/**
	 * Menu for sourceType 3. Group actions are chosen first from the viewer's and the member's
	 * roleType, then a guild-level remove is appended. For example, a viewer with roleType 2, a
	 * member with roleType 3 and viewerRoles {9} give report, ban, grant temporary admin, remove
	 * from group and remove member.
	 */
	private void showMemberActions() {
        // Returns without showing anything until the viewer info, both role arrays and privilege
        // are set.
        if (myInfo == null || memberRoles == null 
        		|| privilege == null || viewerRoles == null) {
        	return;
        }
        if (actionSheet == null) {
	        List<MenuAction> actions = new ArrayList<MenuAction> ();
	        MenuAction gagAction = MenuAction.GUILD_GROUP_MEMBER_BAN;
	        if (memberInfo.gagedState == 1) {
	        	gagAction = MenuAction.GUILD_GROUP_MEMBER_UNBAN;
	        }
	        
	        if (myInfo.roleType == 1) {
	        	if (memberInfo.roleType == 2) {
	        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
	        		actions.add(gagAction);
	        		actions.add(MenuAction.GUILD_REMOVE_ADMIN_PRIVILEGE);
	        		actions.add(MenuAction.GUILD_REMOVE_MEMBER_FROM_GROUP);
	        	} else if (memberInfo.roleType == 4) {
	        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
	        		actions.add(gagAction);
	        		actions.add(MenuAction.GUILD_REMOVE_TEMPORARY_ADMIN_PRIVILEGE);
	        		actions.add(MenuAction.GUILD_GRANT_ADMIN_PRIVILEGE);
	        		actions.add(MenuAction.GUILD_REMOVE_MEMBER_FROM_GROUP);
	        	} else if (memberInfo.roleType == 3) {
	        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
	        		actions.add(gagAction);
	        		actions.add(MenuAction.GUILD_GRANT_TEMPORARY_ADMIN_PRIVILEGE);
	        		actions.add(MenuAction.GUILD_GRANT_ADMIN_PRIVILEGE);
	        		actions.add(MenuAction.GUILD_REMOVE_MEMBER_FROM_GROUP);
	        	}
	        } else if (myInfo.roleType == 2) {
	        	if (memberInfo.roleType == 1 || memberInfo.roleType == 2) {
	        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
	        	} else if (memberInfo.roleType == 4) {
	        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
	        		actions.add(gagAction);
	        		actions.add(MenuAction.GUILD_GRANT_TEMPORARY_ADMIN_PRIVILEGE);
	        		actions.add(MenuAction.GUILD_REMOVE_MEMBER_FROM_GROUP);
	        	} else if (memberInfo.roleType == 3) {
	        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
	        		actions.add(gagAction);
	        		actions.add(MenuAction.GUILD_GRANT_TEMPORARY_ADMIN_PRIVILEGE);
	        		actions.add(MenuAction.GUILD_REMOVE_MEMBER_FROM_GROUP);
	        	}
	        } else if (myInfo.roleType == 4) {
	        	if (memberInfo.roleType == 1 || memberInfo.roleType == 2
	        		|| memberInfo.roleType == 4) {
	        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
	        	} else if (memberInfo.roleType == 3) {
	        		actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
	        		actions.add(gagAction);
	        		actions.add(MenuAction.GUILD_TRANSFER_TEMPORARY_ADMIN_PRIVILEGE);
	        	}
	        } else if (myInfo.roleType == 3) {
	        	actions.add(MenuAction.GUILD_GROUP_MEMBER_REPORT);
	        }
	        
	        // Role 9 in viewerRoles adds removal on its own. Role 8 needs the kick privilege as
	        // well, and the member must not have roleType 1 and must have neither role 8 nor role
	        // 9.
	        if (hasRole9(viewerRoles)) {
	        	actions.add(MenuAction.GUILD_REMOVE_MEMBER);
	        } else if (hasRole8(viewerRoles) && 
        			privilege.hasPrivilege(getString(R.string.guild_privilege_kick))
	        		&& memberInfo.roleType != 1 
	        		&& !hasRole8(memberRoles)
	        		&& !hasRole9(memberRoles)) {
	        	actions.add(MenuAction.GUILD_REMOVE_MEMBER);
	        }
	        MenuAction[] actionArray = new MenuAction[actions.size()];
	        actions.toArray(actionArray);
	        ActionProvider provider = new MemberActionHandler(actionArray);
	        actionSheet = new MenuActionHandlers();
	        actionSheet.actionProvider = provider;
	        actionSheet.showShareButton = false;
	        actionSheet.showReportButton = false;
	        actionSheet.showFollowButton = false;
        }
        PopupManager.getInstance().show(getBaseActivity(), moreView, actionSheet, getItems());
	}
	
	/**
	 * Stops at the first 9 it finds; an empty array gives false. Callers pass arrays they have
	 * already checked for null.
	 */
	public boolean hasRole9(int[] roles) {
		boolean found = false;
		for (int i = 0; i < roles.length; i++) {
			if (roles[i] == 9) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Same scan as hasRole9, looking for 8.
	 */
	public boolean hasRole8(int[] roles) {
		boolean found = false;
		for (int i = 0; i < roles.length; i++) {
			if (roles[i] == 8) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * Same scan, looking for 1.
	 */
	public boolean hasRole1(int[] roles) {
		boolean found = false;
		for (int i = 0; i < roles.length; i++) {
			if (roles[i] == 1) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Views are looked up and requests started only while rootView is null. A later call reuses
	 * the tree and fields, so the card is not requested again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.fragment_guild_group_businesscard, null);
	        
			homeLayout = (RelativeLayout) findView(R.id.home_layout);
			homeLayout.setOnClickListener(this);
			
			avatarView = (ImageView) findView(R.id.guild_member_avatar);
			levelView = (ImageView) findView(R.id.guild_member_level);
			nameView = (TextView) findView(R.id.guild_member_name);
			titleView2 = (TextView) findView(R.id.guild_member_title);
			designationView = (TextView) findView(R.id.guild_member_calling);
			
			remainContributionView = (TextView) findView(R.id.member_contribution_value);
			contributionView = (TextView) findView(R.id.member_used_contribution_value);
			groupCountView = (TextView) findView(R.id.join_group_count);
			
			joinedGroupList = (CustomListView) findView(R.id.join_group_list);
	        
			bottomLayout = (RelativeLayout) findView(R.id.business_card_bottom_layout);
	        
			chatButton = (Button) findView(R.id.pb_bottom_button);
	        chatButton.setOnClickListener(this);
	        
	        //手动加载
			loadingView = findView(R.id.rl_loading_layout);
			
			//初始化相关布局
			((TextView) findView(R.id.tv_title)).setText(R.string.guild_card_title);
			findView(R.id.iv_return).setOnClickListener(this);
			
			//动态菜单
			moreView = (ActionMoreView) findView(R.id.more_view);
			moreView.setOnClickListener(this);
			
			// Same id as chatButton, so both fields refer to one button and this fragment is set
			// as its listener twice.
			bottomButton = (Button) findView(R.id.pb_bottom_button);
			bottomButton.setOnClickListener(this);
			
	        //判断是不是自己
			Bundle extras = getExtras();
			// With h5Params, only ucid is read from the JSON, so groupId and guildId stay 0 and
			// sourceType stays 2. The card then shows without group data or a more menu, and a
			// parse failure leaves ucid at 0.
			String h5Params = extras.getString("h5Params");
			if (!TextUtils.isEmpty(h5Params)) {
				try {
					JSONObject json = new JSONObject(h5Params);
					ucid = json.optLong("ucid", 0);
				} catch (Exception e) {
				}
			} else {
				ucid = extras.getLong("ucid");
				groupId = extras.getLong("groupId");
				guildId = extras.getLong("guildId");
				// getInt gives 0 when the type key is absent, and 0 selects showMoreActions.
				sourceType = extras.getInt("type");
			}
			
			long myUcid = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
			// If the card's ucid is the viewer's own, the bottom bar and more menu are hidden and
			// no group data is requested.
			if (ucid == myUcid) {
				isSelf = true;
			}
			
			// Runs for every card, one's own included, so the card data always loads.
			loadBusinessCard();
			if (isSelf) {
				// is Self
				bottomLayout.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
			} else {
				// Without a group only the bottom bar is shown; the more menu is hidden because
				// its actions need group roles.
				if (groupId < 1) {
					bottomLayout.setVisibility(View.VISIBLE);
					moreView.setVisibility(View.GONE);
				} else { //不是自己，且存在生效的参数groupId时，请求接口
					bottomLayout.setVisibility(View.VISIBLE);
					loadGuildInfo();
					requestCardInfo();
				}
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Starts two independent requests: a guild-id fetch whose GuildIdCallback sends request 50057
	 * for the card, and a blacklist check that passes this fragment as the Boolean callback.
	 */
	private void loadBusinessCard() {
		// 获取玩家的军团信息
		GuildManager.getInstance().fetchGuildId(new GuildIdCallback(this));
        // The loading view stays visible until onRequestFinished or onRequestError handles request
        // 50057.
        ViewHelper.setLoadingVisible(loadingView, true);
        FriendManager.getInstance(getBaseActivity()).checkBlacklist(ucid, this);
	}
	
	/**
	 * Only a group context needs this. With guildId below 1, the id is fetched first and
	 * GuildIdFallbackCallback then calls requestGuildMemberInfo; otherwise the request is sent at
	 * once.
	 */
	private void loadGuildInfo() {
		if (groupId >= 1) {
			if (guildId < 1) {
                GuildManager.getInstance().fetchGuildId(new GuildIdFallbackCallback(this));
			} else {
                requestGuildMemberInfo();
			}
		}
	}
	
	/**
	 * Request 50059 with guild, user and group ids; its reply goes to MemberInfoLoadCallback.
	 * guildId must already be set, which is why the fallback callback stores it before calling
	 * here.
	 */
	final void requestGuildMemberInfo() {
		RequestManager requestManager = app.getRequestManager();
		Request request = ApiRequestFactory.createCombineGroup50059Request(guildId, ucid, groupId);
		requestManager.execute(request, new MemberInfoLoadCallback(this));
	}
	
	/**
	 * Receives the 50057 result bundle. If the member is flagged as not in the guild, a dialog
	 * that cannot be cancelled and has one button is shown, and the card is bound anyway.
	 */
	private void handleArguments(Bundle extras) {
		boolean isNotInGuild = extras.getBoolean("bundle_member_is_not_in_guild", false);
		if (isNotInGuild) {
			//获取军团卡片失败
			new CustomDialog.Builder(getBaseActivity())
			.setTitle(BrivoViaClientApplication.getAppInstance().getString(R.string.error_dialog_title_alert))
			.setMessage(BrivoViaClientApplication.getAppInstance().getString(R.string.error_business_card_prompt))
			.setCancelable(false)
			.setCloseButtonVisible(false)
			.clearPositiveButton(false)
			.setNegativeButtonEnabled(true)
			.setNegativeButton(BrivoViaClientApplication.getAppInstance().getString(R.string.common_button_ok))
			.setOnDismissListener(new DismissListener(this))
			.setNegativeListener(new ReloadCallback(this))
			.create()
			.show();
		}
		
		// The class loader must already be set on the bundle, as done in onRequestFinished, for this to
		// unmarshal BusinessCardInfo.
		businessCard = extras.getParcelable("bundle_business_card_info");
		// Both binders return at once on a null card, so a missing parcelable leaves the views as
		// they are in the layout.
		bindMemberView(businessCard);
		bindJoinedGroups(businessCard);
	}

	private void bindMemberView(final BusinessCardInfo businessCard) {
		if (null == businessCard) {
			return;
		}
		GuildMemberInfo guildMemberInfo = businessCard.guildMemberInfo;
        if (null != guildMemberInfo) {
        	
        	ImageLoader.getInstance().displayImage(guildMemberInfo.logoUrl, avatarView,
        			ViewHelper.getDefaultOptions());
    		nameView.setText(guildMemberInfo.userName);
    		
    		RoleIconHelper.setRoleIcon(levelView, guildMemberInfo.level);
    		
    		// The first title is shown only when titles has at least one entry and
    		// GuildMemberActionBuilder.containsAny finds no 1 in roleTypes; otherwise the title
    		// view is hidden.
    		if (guildMemberInfo.titles != null && guildMemberInfo.titles.length > 0 && !GuildMemberActionBuilder.containsAny(guildMemberInfo.roleTypes, new int[]{1})) {
    			titleView2.setText(guildMemberInfo.titles[0]);
    			titleView2.setVisibility(View.VISIBLE);
    		} else {
    			titleView2.setVisibility(View.GONE);
    		}
    		
    		
    		if(StringUtils.isEmpty(guildMemberInfo.designation)) {
    			designationView.setVisibility(View.GONE);
    		} else {
    			designationView.setVisibility(View.VISIBLE);
    			// The designation is placed into the guild_member_calling format string and shown
    			// only when it is not empty.
    			designationView.setText(String.format(app.getString(R.string.guild_member_calling), guildMemberInfo.designation));
    		}
    		
    		// Adding to an empty string turns each number into text for setText.
    		remainContributionView.setText("" + guildMemberInfo.remainContribution);
    		contributionView.setText("" + guildMemberInfo.contribution);
        }
	}

	/**
	 * A null joinedList leaves the count label and the list untouched. Otherwise the count goes in
	 * parentheses after a label that differs for self and others, so three groups show (3) and an
	 * empty list shows (0).
	 */
	private void bindJoinedGroups(BusinessCardInfo businessCard) {
		if (null == businessCard) {
			return;
		}
		List<GuildGroupInfo> joinedList = businessCard.joinedList;
        if (null != joinedList) {
        	if (isSelf) {
        		groupCountView.setText("我的军团(" + joinedList.size() + ")");
        	} else {
        		groupCountView.setText("TA的军团(" + joinedList.size() + ")");
        	}
        	groupAdapter = new GuildGroupAdapter(getBaseActivity(), joinedList);
        	joinedGroupList.setAdapter(groupAdapter);
        	// onItemClick reads from groupAdapter, so the listener is attached only once the
        	// adapter exists.
        	joinedGroupList.setOnItemClickListener(this);
        }
	}
	
	/**
	 * Only request type 50057, sent by GuildIdCallback, is handled here; other replies go to their
	 * own callback objects.
	 */
	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		final int requestType = request.getRequestType();
		switch (requestType) {
		// 军团名片请求
		case 50057:
			// On success the loading view is hidden; on error onRequestError switches it to a
			// retry view instead.
			ViewHelper.setLoadingVisible(loadingView, false);
			ClassLoader classLoader = BusinessCardInfo.class.getClassLoader();
			resultData.setClassLoader(classLoader);
			handleArguments(resultData);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRequestError(Request request, Bundle resultData, int errorCode, int businessErrorCode, String businessMsg) {
		final int requestType = request.getRequestType();
		switch (requestType) {
		case 50057:
			ViewHelper.setLoadingVisible(loadingView, false);
			// The retry view is bound to this fragment, whose onClick handles rl_loading_layout by
			// reloading.
			ViewHelper.bindRetryView(loadingView, this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Lists the imtalkable_end_time strings as ban durations under the member's name in a dialog
	 * with no buttons. GagDurationClickListener receives this fragment and the dialog to handle
	 * the pick.
	 */
	private void showOptionDialog(String name) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getBaseActivity());
		View v = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_ban2, null);
		ListView list = (ListView) v.findViewById(R.id.list_view);
		String[] texts = getResources().getStringArray(R.array.imtalkable_end_time);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseActivity(), R.layout.dialog_ban_item, texts);
		list.setAdapter(adapter);
		Dialog dialog = builder.setCustomView(v)
				.setTitle(name)
				.setNegativeButtonVisible(false)
				.clearPositiveButton(false)
				.create();
		dialog.show();
		list.setOnItemClickListener(new GagDurationClickListener(this, dialog));
	}
	
	/**
	 * Only asks for confirmation. The ucid goes to KickMemberConfirmListener, the userName fills
	 * the message string, and a missing name comes in as an empty string from cardUserName.
	 */
	private void confirmRemoveMember(final long ucid, String userName) {
		String title = app.getString(R.string.guild_group_remove_member_title);
		String message = app.getString(R.string.guild_group_remove_member_message, userName);
		String confirmInfo = app.getString(R.string.guild_group_remove_member_yes_button);
		String cancelInfo = app.getString(R.string.common_button_cancel);
		new DialogManager()
		.showConfirmDialog(getBaseActivity(), new KickMemberConfirmListener(this, ucid), title, message, confirmInfo, cancelInfo);
	}
	
	/**
	 * Returns the loaded card's user name, or an empty string before the card arrives, so the ban
	 * and remove dialogs can open either way.
	 */
	private String cardUserName() {
		BusinessCardInfo temp = businessCard;
		if (temp != null && temp.guildMemberInfo != null) {
			return temp.guildMemberInfo.userName;
		}
		return "";
	}
	
	/**
	 * Holds the actions from one menu build and runs the one that is picked. ucid, groupId,
	 * guildId and sourceType are read from the fragment when the action runs, not when the menu
	 * was built.
	 */
	class MemberActionHandler implements ActionProvider {

        /**
         * Gives the result callbacks a way to reach the fragment; they are constructed with this
         * handler, not with the fragment.
         */
        final GuildMemberCardFragment owner = GuildMemberCardFragment.this;

        private MenuAction[] actions;

        public MemberActionHandler(MenuAction[] actions) {
            this.actions = actions;
        }

        @Override
        public MenuAction[] getActions() {
            return actions;
        }

        /**
         * Runs the picked action. Report and ban open dialogs, and remove member asks for
         * confirmation. Unban and the admin actions call a server path with group, user and guild
         * ids, where each path has its own result callback. Stats are logged first for ban, unban
         * and the temporary-admin actions.
         */
        @Override
        public void addAction(MenuAction action) {
            GroupNotifier notifier = GroupNotifier.getInstance();
            switch (action) {
            case GUILD_GROUP_MEMBER_REPORT:
            	GroupNotifier.getInstance().showChoiceDialog(getBaseActivity(), 1, ucid, 3);
            	break;
            case GUILD_GROUP_MEMBER_BAN:
            	if (sourceType == 3) {
	        		StatManager.getInstance().addStat("btn_imtalkable`imghmp_gd`jtq`y");
	        	} else {
	        		StatManager.getInstance().addStat("btn_imtalkable`imghmp_gd`ghq`y");
	        	}
            	// Ban opens a duration picker rather than calling the server directly. It reads
            	// the name from businessCard, or uses an empty name if the card has not loaded.
            	showOptionDialog(cardUserName());
            	break;
            case GUILD_GROUP_MEMBER_UNBAN:
            	if (sourceType == 3) {
	        		StatManager.getInstance().addStat("btn_imtalkable`imghmp_gd`jtq`n");
	        	} else {
	        		StatManager.getInstance().addStat("btn_imtalkable`imghmp_gd`ghq`n");
	        	}
            	notifier.sendQuery(getBaseActivity(), "/api/guild.group.member.cancelGaged", groupId, ucid, guildId, new UngagSuccessCallback(this));
            	break;
            case GUILD_GRANT_ADMIN_PRIVILEGE:
            	notifier.sendQuery(getBaseActivity(), "/api/guild.group.member.setAdmin", groupId, ucid, guildId, new SetDeputyRoleCallback(this));
            	break;
            case GUILD_REMOVE_ADMIN_PRIVILEGE:
            	notifier.sendQuery(getBaseActivity(), "/api/guild.group.member.cancelAdmin", groupId, ucid, guildId, new SetElderRoleCallback(this));
            	break;
            case GUILD_GRANT_TEMPORARY_ADMIN_PRIVILEGE:
            	if (sourceType == 3) {
	        		StatManager.getInstance().addStat("btn_imtmpmngr`imghmp_gd`jtq`y");
	        	} else {
	        		StatManager.getInstance().addStat("btn_imtmpmngr`imghmp_gd`ghq`y");
	        	}
            	notifier.sendQuery(getBaseActivity(), "/api/guild.group.member.setTempAdmin", groupId, ucid, guildId, new SetMemberRoleCallback(this));
            	break;
            case GUILD_REMOVE_TEMPORARY_ADMIN_PRIVILEGE:
            	if (sourceType == 3) {
	        		StatManager.getInstance().addStat("btn_imtmpmngr`imghmp_gd`jtq`n");
	        	} else {
	        		StatManager.getInstance().addStat("btn_imtmpmngr`imghmp_gd`ghq`n");
	        	}
            	notifier.sendQuery(getBaseActivity(), "/api/guild.group.member.cancelTempAdmin", groupId, ucid, guildId, new SetElderInfoCallback(this));
            	break;
            case GUILD_TRANSFER_TEMPORARY_ADMIN_PRIVILEGE:
            	if (sourceType == 3) {
            		StatManager.getInstance().addStat("btn_imtmpmngr`imghmp_gd`jtq`c");
	        	} else {
	        		StatManager.getInstance().addStat("btn_imtmpmngr`imghmp_gd`ghq`c");
	        	}
            	notifier.sendQuery(getBaseActivity(), "/api/guild.group.member.transferTempAdmin", groupId, ucid, guildId, new SwapRoleCallback(this));
            	break;
            case GUILD_REMOVE_MEMBER_FROM_GROUP:
            	// Uses memberInfo.ucid where the other paths use ucid; memberInfo comes from the
            	// combine request made for ucid and groupId.
            	notifier.sendQuery(getBaseActivity(), "/api/guild.group.member.delete", groupId, memberInfo.ucid, guildId, new RemoveRoleCallback(this));
            	break;
            case GUILD_REMOVE_MEMBER:
            	confirmRemoveMember(ucid, cardUserName());
            	break;
            default:
            	break;
            }
            // The cached sheet is dropped after every action, so the next tap on more rebuilds the
            // list from whatever myInfo, memberInfo and the roles hold at that point.
            actionSheet = null;
        }
    }

	/**
	 * The position indexes groupAdapter's list; the group page opens with the card's guildId and
	 * the tapped group's id and type.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GuildGroupInfo groupInfo = groupAdapter.getGroup(position);
		GroupHomeFragment.openGroupPage(this, guildId, groupInfo.groupId, groupInfo.type);
	}

	/**
	 * Result of the blacklist check started in loadBusinessCard. True enables direct chat on the
	 * bottom button, and false changes its label and sends taps to the add-friend path.
	 */
	@Override
	public void onSuccess(Boolean r) {
		canChat = r;
		if (r) {
			chatButton.setText("聊天");
		} else {
			chatButton.setText("加好友聊天");
		}
	}

	/**
	 * A failed check leaves canChat and the button label as they were, so the add-friend path
	 * stays while canChat is false.
	 */
	@Override
	public void onFailure(int errorCode, String message) {
		
	}
	
}
