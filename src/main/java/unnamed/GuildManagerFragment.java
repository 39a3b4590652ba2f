package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;
import cn.brivovia.guild.biz.management.guildmanager.model.PrivilegeInfo;
import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 公会管理页
 *
 */
public class GuildManagerFragment extends LoadTimeFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, RequestManager.RequestListener,
		RedPointCache.KeyListener, GuildManager.GuildInfoCallback {
	private Activity activity;
	private GuildInfo guildInfo; // 公会信息
	private Privilege privilege; // 自己的权限
	private int[] roleTypes; // 自己的角色
	private PrivilegeAdapter privilegeAdapter; // 权限列表

	private GridView privilegeGrid; // 权限展示列表
	private View contentView; // 内容试图
	private View loadingView; // 加载中视图
	private View shareButton;

	private String[] privilegeNames; // 管理权限名称
	private String[] privilegeCodes; // 管理权限CODE
	private String[] defaultNames; // 默认管理权限名称（当无数据时）
	private String[] defaultCodes; // 默认管理权限CODE（当无数据时）

	private RedPointCache redPointHelper;
	private GuildTodoCountTask privilegeRequest;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views and resource arrays are built only on first creation; later calls reuse rootView
		// and keep the fields.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.guild_manager, null);
			privilegeGrid = (GridView) findView(R.id.guild_manager_privilege_grid);
			privilegeAdapter = new PrivilegeAdapter(container.getContext());
			privilegeGrid.setAdapter(privilegeAdapter);
			privilegeGrid.setOnItemClickListener(this);
			contentView = findView(R.id.ngb_parent_layout);
			
			// 初始化Titlebar
			findView(R.id.left_button).setOnClickListener(this);
			((TextView) findView(R.id.center_text)).setText(R.string.guild_manager_center_text);
			
			// Menu handlers for the share button's popup, read back through getState().
			state = new MenuActionHandlers();
			
			shareButton = findView(R.id.right_button_1);
			shareButton.setOnClickListener(this);
			loadingView = findView(R.id.loading_bar); // 获取加载视图
			Resources res = getResources();
			// The arrays pair up by index: names[i] labels codes[i], both for the configured list
			// and for the default list.
			privilegeNames = res.getStringArray(R.array.guild_manager_privilege_names);
			privilegeCodes = res.getStringArray(R.array.guild_manager_privilege_codes);
			defaultNames = res.getStringArray(R.array.guild_manager_default_names);
			defaultCodes = res.getStringArray(R.array.guild_manager_default_codes);
			redPointHelper = new RedPointCache();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		loadGuildInfo();
	}
	
	private void loadGuildInfo() {
		ViewHelper.setLoadingVisible(loadingView, true); // 显示加载中的动画
		// The guild info arrives later in onGuildInfo, or failure in onFailure.
		GuildManager.getInstance().addGuildInfoCallback(this);
	}
	
	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		if (isAdded()) {
			ViewHelper.setLoadingVisible(loadingView, false);
			// The class loader must be set so the Privilege parcelable can be unmarshalled from
			// the bundle.
			resultData.setClassLoader(Privilege.class.getClassLoader());
			privilege = resultData.getParcelable("myPrivilege");
			roleTypes = resultData.getIntArray("myRoleTypes");
			// Order matters: both follow-up requests read guildInfo, which onGuildInfo set before
			// this request was sent.
			buildPrivilegeList();
			loadInternalTodoNum();
			checkPasswordSet();
		}
	}
	
	/**
	 * 加载待办事项的红点数据
	 */
	private void loadInternalTodoNum() {
		// The red-point result comes back through onKeyReady.
		privilegeRequest = new GuildTodoCountTask(guildInfo.guildID, getUserId());
		redPointHelper.load(privilegeRequest, this);
	}
	
	@Override
	public void onRequestError(Request request, Bundle resultData, int errorCode,
			int state, String msg) {
		String errMsg = ErrorMessages.resolveMessage(errorCode, msg);
		if (!TextUtils.isEmpty(errMsg)) {
			app.showToast(errMsg);
		} else {
			app.showToastRes(R.string.guild_manager_text);
		}
		// The retry view gets this fragment as click listener; its click reaches the loading_bar
		// case in onClick and reloads.
		ViewHelper.bindRetryView(loadingView, this);
	}
	
	private void checkPasswordSet() {
		// The password state is requested only when the role types contain 9; the reply is handled
		// by PasswordCheckListener.
		if (GuildMemberActionBuilder.containsAny(roleTypes, new int[] {9})) {
			app.getRequestManager().execute(
					ApiRequestFactory.createHasSetPasswordRequest(guildInfo.guildID),
					new PasswordCheckListener(this));
		}
	}

	/**
	 * 构建权限列表
	 */
	private void buildPrivilegeList() {
		// A null privilege or an empty privilege list falls back to the default tiles.
		if (!isPrivilegeValid(privilege)) {
			// 无数据时显示默认的管理权限
			buildDefaultPrivileges();
		} else {
			buildUserPrivileges();
		}
	}
	
	private void buildDefaultPrivileges() {
		List<PrivilegeInfo> defaultPrivileges = new ArrayList<PrivilegeInfo>();
		// Names are indexed by the codes' length, so defaultNames needs at least as many entries
		// as defaultCodes.
		int length = defaultCodes.length;
		for (int i = 0; i < length; i++) {
			PrivilegeInfo privilege = new PrivilegeInfo();
			privilege.code = defaultCodes[i];
			privilege.name = defaultNames[i];
			defaultPrivileges.add(privilege);
		}

		showPrivileges(defaultPrivileges);
	}

	private void buildUserPrivileges() {
		List<PrivilegeInfo> userPrivileges = new ArrayList<PrivilegeInfo>();
		int length = privilegeCodes.length;
		for (int i = 0; i < length; i++) {
			String privilegeCode = privilegeCodes[i];
			if (app.getString(R.string.privilege_code_todo).equals(privilegeCode)) {
				if (hasManagePrivilege()) {
					// 有管理权限时才显示
					PrivilegeInfo item = new PrivilegeInfo();
					item.name = privilegeNames[i];
					item.code = privilegeCode;
					userPrivileges.add(item);
				}
			} else {
				PrivilegeInfo item = findPrivilege(privilegeCode);
				if (item != null) {
					userPrivileges.add(item);
				}
			}
		}

		showPrivileges(userPrivileges);
	}

	private void showPrivileges(List<PrivilegeInfo> privileges) {
		privilegeAdapter.setPrivileges(privileges);
		privilegeAdapter.notifyDataSetChanged();
	}

	private PrivilegeInfo findPrivilege(String privilegeCode) {
		// Returns the first match; it runs only after isPrivilegeValid found a non-empty list.
		for (PrivilegeInfo privilege : privilege.privilegeInfoList) {
			if (privilegeCode.equals(privilege.code)) {
				return privilege;
			}
		}
		return null;
	}

	public boolean hasManagePrivilege() {
		// True when the list holds the member or the warehouse code.
		for (PrivilegeInfo privilege : privilege.privilegeInfoList) {
			// 拥有其中任一权限即视为有管理权限
			if (app.getString(R.string.privilege_code_member).equals(privilege.code)
					|| app.getString(R.string.privilege_code_warehouse).equals(privilege.code)) {
				return true;
			}
		}
		return false;
	}

	private boolean isPrivilegeValid(Privilege privilege) {
		return privilege != null && privilege.privilegeInfoList != null && privilege.privilegeInfoList.size() > 0;
	}

	/** 响应项选择事件 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each code maps to a navigation target and a stat tag; an unmatched code opens target
		// 2041 with no arguments and logs a null tag.
		PrivilegeInfo item = privilegeAdapter.getPrivilege(position);
		String statPageTag = null;
		if (app.getString(R.string.privilege_code_member).equals(item.code)) {
			statPageTag = "cygl";
			Bundle out = new Bundle();
			Navigator.navigate(2000, out);
		} else if (app.getString(R.string.privilege_code_army_group).equals(item.code)) {
			statPageTag = "jtgl";
			Navigator.navigate(2036, null);
		} else if (app.getString(R.string.privilege_code_warehouse).equals(item.code)) {
			statPageTag = "ck"; 
			Bundle args = new Bundle();
			args.putParcelable("myPrivilege", privilege);
			args.putIntArray("myRoleTypes",
					roleTypes);
			Navigator.navigate(2040, args);
		} else if (app.getString(R.string.privilege_code_notice).equals(item.code)) {
			// 前往公会公告管理页
			statPageTag = "gg";
			Navigator.navigate(2031, null);
		} else if (app.getString(R.string.privilege_code_trumpet).equals(item.code)) {
			statPageTag = "xlb";
			Navigator.navigate(2004, null);
		} else if (app.getString(R.string.privilege_code_settle_game).equals(item.code)) {
			statPageTag = "rzyx";
			// 前往认证游戏页
			Navigator.navigate(2010, null);
		} else if (app.getString(R.string.privilege_code_todo).equals(item.code)) {
			// 前往待办页
			statPageTag = "dbsx";
			Bundle args = new Bundle();
			args.putParcelable("privilege", privilege);
			Navigator.navigate(2003, args);
			privilegeAdapter.setChecked(item.code, false);
			privilegeAdapter.notifyDataSetChanged();
			// 记录点击，并去掉红点
			RedPointCache.recordClick(
					"red_point_guild_manager_count", String.valueOf(
							getUserId()), "todo_count");
		} else if (app.getString(R.string.privilege_code_custom_home).equals(item.code)) {
			// 打开公会主页
			statPageTag = "pbmh";
			// Opens the current guild's home page in custom full-screen mode.
			String url = "/guild/home.html?guildId=" + guildInfo.guildID + "&mode=custom&pageType=fullscreen";
			JsonUtils.switchToPage(null, null, url);
		} else if (app.getString(R.string.privilege_code_setting).equals(item.code)) {
			// 前往公会设置
			statPageTag = "sz";
			Bundle bundle = new Bundle();
			bundle.putParcelable("guildInfo", guildInfo);
			bundle.putParcelable("myPrivilege", privilege);
			bundle.putIntArray("myRoleTypes",
					roleTypes);
			Navigator.navigate(2041, bundle);
		} else {
			Navigator.navigate(2041, null);
		}
		StatManager.getInstance().addStatWithAllValues("guildmng",statPageTag,"","");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button: // 后退
			goBack();
			break;
		case R.id.right_button_1: {
			// The popup is anchored to the content view and built from the handlers set in
			// onCreateView.
			PopupManager.getInstance().show(getActivity(), contentView, getState(), getItems());
			break;
		}
		case R.id.loading_bar:
			loadGuildInfo();
			break;
		}
	}
	
	@Override
	public void onKeyReady(String key) {
		// The check mark shows when the cached count is above zero.
		int count = RedPointCache.getClickCount("red_point_guild_manager_count",
				String.valueOf(getUserId()),
				"todo_count");
		privilegeAdapter.setChecked(app.getString(R.string.privilege_code_todo), count > 0);
		privilegeAdapter.notifyDataSetChanged();
		Logger.debug("GuildManagerPage#onGetRedPointData:" + count);
	}
	
	/**
	 * The current user's ucid, used as the red-point cache key.
	 */
	private static long getUserId() {
		return BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
	}

	@Override
	public void onGuildInfo(GuildInfo guild) {
		guildInfo = guild;
		// The reply comes back to this fragment's onRequestFinished or onRequestError.
		app.getRequestManager().execute(
				ApiRequestFactory.createCombineGuildRequest50058(guildInfo.guildID), this);
	}

	@Override
	public void onFailure() {
		ViewHelper.bindRetryView(loadingView, this);
	}
}
