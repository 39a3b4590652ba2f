/*
 * Keeps the signed-in account's ucid, sid, account, nickname and last login type in the app
 * settings store, and mirrors ucid, account and login type into SharedPreferences. It also caches
 * the user-center info in memory and in settings. In the main process it listens on the event bus
 * for task-completed, info-change and profile-edit messages, merges incoming user-center data and
 * shows reward and level-up toasts. In other processes a sid login stores the sid and starts a
 * repeating timer, whose BackgroundLoginTask logs in again from saved history when the sid nears
 * expiry. Login-state changes go out through notifyAccountState, on the event bus in the main
 * process and through BackProcMessenger elsewhere.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.usercenter.TaskRewardInfo;
import app.velritia.cn.model.parcel.usercenter.UserCenterInfo;
import app.velritia.cn.model.parcel.usercenter.UserCheckInfo;
import app.velritia.cn.model.parcel.usercenter.UserCoinInfo;
import app.velritia.cn.model.parcel.usercenter.UserInfo;
import app.velritia.cn.model.parcel.usercenter.UserLevelInfo;
import app.velritia.cn.model.parcel.usercenter.UserLevelPrivilegeInfo;
import app.velritia.cn.model.parcel.usercenter.UserMemberInfo;
import app.velritia.cn.model.parcel.usercenter.UserPrivilegeInfo;
import app.velritia.cn.model.parcel.usercenter.UserTaskInfo;
import app.velritia.cn.model.parcel.usercenter.UserUPointInfo;
import app.velritia.cn.model.pojo.AnimationsToastInfo;
import app.velritia.cn.module.ipc.BackProcMessenger;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoginEnums.LoginState;
import unnamed.Message3.MessageType;

/**
 * ucid及sid管理类，实现帐号登录处理、帐号状态变更 消息发送。
 */
public class AccountManager2 implements RequestManager.RequestListener, MessageListener {
	/**
	 * Lazily loaded from the "user_center_info" settings entry by getUserCenterInfo;
	 * setUserCenterInfo writes memory and storage together so the two stay in step.
	 */
	private UserCenterInfo mUserCenterInfo;
	/**
	 * Static, so all instances in one process share at most one sid refresh timer;
	 * startSidRefreshTimer replaces it and cancelRefreshTimer clears it.
	 */
	private static java.util.Timer refreshTimer = null;
	
	/**
	 * 60,000 ms, used as the first delay and the period of the sid refresh timer, and as the delay
	 * of the one-shot retry in scheduleBackgroundLogin.
	 */
	private final long refreshIntervalMs = 1 * 60 * 1000;
	
	private BrivoViaClientApplication app;
	private EventBus eventBus;
	
	/**
	 * The server host is set before the bus registrations. Listeners are registered only in the
	 * main process, so onReceiveMessage never fires in other processes.
	 */
	public AccountManager2() {
		this.app = BrivoViaClientApplication.getAppInstance();
		initServerHost();
		
		this.app = BrivoViaClientApplication.getAppInstance();
		this.eventBus = app.getEventBus();
		
		if (this.app.isMainProcess()) {
			
			eventBus.register(MessageType.ACCOUNT_TASK_COMPLETED, this);
			eventBus.register(MessageType.ACCOUNT_INFO_CHANGE, this);
			eventBus.register(MessageType.USER_INFO_EDIT, this);
		}
	}
	
	/**
	 * Returns null when nothing has been stored or the stored object was cleared with null.
	 */
	public UserCenterInfo getUserCenterInfo() {
		if (mUserCenterInfo == null) {
			mUserCenterInfo = app.getSettings().getObject("user_center_info");
		}
		return mUserCenterInfo;
	}
	
	/**
	 * Passing null clears both the cache and the stored entry; GET_USER_INFO_COMPLETE is posted in
	 * every case, with a null payload.
	 */
	public void setUserCenterInfo(UserCenterInfo userCenterInfo) {
		this.mUserCenterInfo = userCenterInfo;
		app.getSettings().putObject("user_center_info", mUserCenterInfo);
		
		BrivoViaClientApplication.getAppInstance().getEventBus().post(MessageType.GET_USER_INFO_COMPLETE, null, 2);
	}
	
	/**
	 * Both lookups read the same preference key, so a stored host wins in debug and release builds
	 * alike; only the fallback default depends on Logger.isDebug.
	 */
	public void initServerHost() {
		SharedPreferences preferences = app.getPreferences();
		
		String hostOnline = preferences.getString("pref_setting_client_account_api_host",
				"account.client.9game.cn");
		String hostTest = preferences.getString("pref_setting_client_account_api_host",
				"accountserver.test7.g.uc.cn:8055");
		
		String host = Logger.isDebug() ? hostTest : hostOnline;
		AccountStore.setHost(host);
	}
	
	/**
	 * 判断用户是否已经登录
	 * 
	 * @return true：已经登录 false：未登录
	 */
	public boolean isLoggedIn() {
		// Both a nonzero ucid and a non-empty sid are required; for example ucid 123 with sid ""
		// is not logged in.
		return getUcid() == 0 || TextUtils.isEmpty(getSid()) ? false : true;
	}
	
	/**
	 * A member is a user whose cached member info has status 1.
	 */
	public boolean isVip() {
		UserCenterInfo info = getUserCenterInfo();
		return info != null && info.userMemberInfo != null && info.userMemberInfo.status == 1;
	}
	
	/**
	 * 用户是否登录过
	 */
	public boolean hasUcid() {
		return getUcid() == 0 ? false : true;
	}
	
	/**
	 * 0 means no ucid. A value found only in preferences is copied into settings, so later reads
	 * are served from settings.
	 */
	public int getUcid() {
		int ucid = app.getSettings().getInt("ucid", 0);
		if (ucid == 0) {
			SharedPreferences pref = this.app.getPreferences();
			if (pref != null) {
				ucid = pref.getInt("prefs_key_last_login_ucid", 0);
			}
			if (ucid != 0) {
				app.getSettings().putInt("ucid", ucid);
			}
		}
		return ucid;
	}
	
	/**
	 * 设置ucid到本地
	 */
	public void setUcid(int ucid) {
		saveUcid(ucid);
	}
	
	/**
	 * 获取帐号
	 */
	public String getAccount() {
		// Same fallback as getUcid: an empty settings value is filled from the preferences copy
		// when that one is non-empty.
		String account = app.getSettings().getString("account", "");
		if (TextUtils.isEmpty(account)) {
			SharedPreferences pref = this.app.getPreferences();
			if (pref != null) {
				account = pref.getString("prefs_key_last_login_account", "");
			}
			if (!TextUtils.isEmpty(account)) {
				app.getSettings().putString("account", account);
			}
		}
		return account;
	}
	
	/**
	 * 设置帐号到本地
	 */
	public void setAccount(String account) {
		// Written to both stores; commit() writes the preferences synchronously.
		app.getSettings().putString("account", account);
		app.getPreferences().edit().putString("prefs_key_last_login_account", account).commit();
	}
	
	/**
	 * clearLoginState passes 0 here, which makes hasUcid false in both stores.
	 */
	private void saveUcid(int ucid) {
		app.getSettings().putInt("ucid", ucid);
		app.getPreferences().edit().putInt("prefs_key_last_login_ucid", ucid).commit();
	}
	
	/**
	 * 获取sid
	 * 
	 * @return sid
	 */
	public String getSid() {
		// Unlike ucid and account, the sid has no preferences copy, so it is read only from
		// settings.
		return app.getSettings().getString("sid", "");
	}
	
	/**
	 * 设置sid
	 */
	public void setSid(String sid) {
		app.getSettings().putString("sid", sid);
	}
	
	/**
	 * 帐号登录(sid)
	 * 
	 * @param timeout
	 *            超时时间，单位s
	 */
	public void loginWithSid(String sid, int timeout) {
		sendSidLogin(sid, timeout, null);
	}
	
	/**
	 * 刷新登录（sid)
	 * 
	 * @param listener
	 *            登录刷新（sid）登录回调
	 */
	public void sendSidLogin(String sid, int timeout, RequestManager.RequestListener listener) {
		// An empty sid is ignored. The main process sends a session request with the given
		// listener (null from loginWithSid); other processes send nothing and only store the sid
		// and restart the refresh timer.
		if (!TextUtils.isEmpty(sid)) {
			if (this.app.isMainProcess()) {
				Request request = ApiRequestFactory.createSessionRequest(sid, timeout);
				app.getRequestManager().execute(request, listener);
			} else {
				startSidRefreshTimer(sid, timeout);
			}
		}
	}
	
	/**
	 * 刷新用户个人信息
	 */
	public void refreshUserInfo() {
		// Outside the main process no request is sent; the sid refresh timer is cancelled instead.
		if (this.app.isMainProcess()) {
			Request requestGetUserCenterInfo = ApiRequestFactory.createEmptyRequest10010();
			app.getRequestManager().execute(requestGetUserCenterInfo, null);
		} else {
			cancelRefreshTimer();
		}
	}
	
	/**
	 * 获取用户昵称
	 */
	public String getUserName() {
		return app.getSettings().getString("userName", "");
	}
	
	/**
	 * 设置用户昵称
	 */
	public void setUserName(String userName) {
		app.getSettings().putString("userName", userName);
	}
	
	/**
	 * 设置最后一次的登录类型
	 */
	public void setLastLoginType(int loginType) {
		app.getSettings().putInt("prefs_key_last_login_type", loginType);
		app.getPreferences().edit().putInt("prefs_key_last_login_type", loginType).commit();
	}
	
	/**
	 * 获取上一次的登录类型
	 * 
	 * @return 登录类型（ucid登录 = 0； 手机登录= 3）
	 */
	public int getLastLoginType() {
		// -1 means no record; when settings hold none, the preferences copy is returned as is,
		// with no copy-back.
		int loginType = app.getSettings().getInt("prefs_key_last_login_type", -1);
		if (loginType == -1) {
			SharedPreferences pref = this.app.getPreferences();
			loginType = pref.getInt("prefs_key_last_login_type", -1);
		}
		return loginType;
	}
	
	/**
	 * 获取刷新帐号时间
	 */
	public long getRefreshSidTime() {
		// 0 when never set, which makes the elapsed time in shouldRefreshSid very large, so a
		// refresh is due at once.
		return app.getSettings().getLong("refresh_sid_time", 0L);
	}
	
	/**
	 * 设置刷新帐号的时间
	 */
	public void setRefreshSidTime(long time) {
		app.getSettings().putLong("refresh_sid_time", time);
	}
	
	/**
	 * 本地没有sid且存在上一次登录记录的情况下，先尝试刷新令牌，验证成功后补上令牌，让用户处于登录状态；
	 * 
	 * <p>
	 * 刷新失败时用户处于未登录状态，并在一分钟后再尝试一次。
	 */
	public void scheduleBackgroundLogin() {
		// Returns without a retry when there is no ucid, when a sid is already stored, or when an
		// immediate refreshSidOrLogin succeeds. Otherwise one RefreshLoginTask runs on a new Timer
		// after 60 s.
		if ((!hasUcid()) || (!TextUtils.isEmpty(getSid())) || refreshSidOrLogin() == true) {
			return;
		}
		// 起一个单线程延迟执行后台登录
		java.util.Timer timer = new java.util.Timer();
		timer.schedule(new RefreshLoginTask(this), refreshIntervalMs);
	}
	
	/**
	 * 刷新登录
	 */
	public boolean refreshSidOrLogin() {
		
		// Only non-main processes try to log in; the main process just reports UNLOGINED and
		// returns false.
		if (!this.app.isMainProcess()) {
			
			Logger.log("AccountManager# start refresh or background login...");
			
			// Both a known last login type and a nonzero ucid are required before any request is
			// built.
			int loginType = getLastLoginType();
			if (loginType == -1) {
				Logger.log("AccountManager# can not get last login type, return");
				return false;
			}
			
			if (getUcid() == 0) {
				return false;
			}
			
			LoginRequest loginRequest = new LoginRequest();
			loginRequest.setLoginType(loginType);
			// Source 2 and login type are set for both branches; a login type other than 0 or 3
			// leaves loginResponse null and ends in the final network-error branch.
			loginRequest.setSource(2);
			ApiResponse loginResponse = null;
			if (loginType == 0) // ucid登录
			{
				// The saved account picks the history entry; the password comes from the stored
				// history and is sent with encode type 1.
				UcidAccount ucidAccount = AccountRepository.ucidHistory().findByAccount(getAccount());
				if (ucidAccount == null) {
					Logger.log("AccountManager# ucid login history not found");
					notifyAccountState(LoginEnums.LoginState.UNLOGINED);
					return false;
				}
				String account = ucidAccount.getAccount();
				String password = LoginController.getHistoryValue(account, loginType);
				
				loginRequest.setAccount(account);
				loginRequest.setPassword(password);
				loginRequest.setEncodeType(1);
				
				Logger.log("AccountManager# login type:" + loginType + ", account:" + account);
				loginResponse = LoginController.accountLogin(loginRequest);
			}
			else if (loginType == 3) {
				Logger.log("AccountManager# last login account is mobile");
				// Mobile logins use the stored ticket for the account instead of a password.
				AccountTicket ticket = AccountRepository.getInstance().findByAccount(getAccount());
				if (ticket == null) {
					Logger.log("AccountManager# mobile login history not found");
					notifyAccountState(LoginEnums.LoginState.UNLOGINED);
					return false;
				}
				String account = ticket.getAccount();
				String loginToken = AccountRepository.getInstance().getTicket(account);
				
				loginRequest.setAccount(account);
				loginRequest.setTicket(loginToken);
				
				Logger.log("AccountManager# login type:" + loginType + ", account:" + account);
				loginResponse = LoginController.ticketLogin(loginRequest);
			}
			
			// On success the nickname is saved first. User-center info is requested only when no
			// login was in place, checked before the new sid is stored. loginWithSid then stores
			// the sid and restarts the timer, since this runs outside the main process. Any
			// exception returns false without a state notification.
			if (loginResponse != null && loginResponse.isSuccess()) {
				try {
					Logger.log("AccountManager# background login/refresh sid success");
					JSONObject loginData = loginResponse.getData();
					String sid = loginData.optString("sid");
					int timeout = loginData.optInt("timeout");
					String nickName = loginData.optString("nickName");
					setUserName(nickName);
					if (!isLoggedIn()) {
						
						JsBridgeRouter.requestUserCenterInfo(true, "login");
					}
					
					if (!TextUtils.isEmpty(sid)) {
						// 设置sid到本地
						loginWithSid(sid, timeout);
					}
					
					setUcid(loginData.optInt("ucid"));
					setAccount(loginRequest.getAccount());
					
				} catch (Exception ex) {
					Logger.log(ex);
					return false;
				}
				notifyAccountState(LoginEnums.LoginState.LOGINED);
				return true;
			}
			else if (loginResponse != null
					&& (loginResponse.getCode() == 101
							|| loginResponse.getCode() == 103
							|| loginResponse.getCode() == 139 || loginResponse
							.getCode() == 140)) {
				Logger.log("AccountManager# background login/refresh sid fail, maybe user change the password.");
				notifyAccountState(LoginEnums.LoginState.UNLOGINED);
				clearLoginState();
				return false;
			}
			
			else if (loginResponse != null && loginResponse.getCode() != -3) {
				Logger.log("AccountManager# background login/refresh sid fail, error msg : "
						+ (loginResponse == null ? "" : loginResponse.getMessage()));
				notifyAccountState(LoginEnums.LoginState.UNLOGINED);
				return false;
			} else {
				Logger.log("AccountManager# background login/refresh sid fail, network error.");
				notifyAccountState(LoginEnums.LoginState.UNLOGINED);
				return false;
			}
		} else {
			notifyAccountState(LoginEnums.LoginState.UNLOGINED);
			return false;
		}
	}
	
	/**
	 * Order matters: ucid, sid and name are cleared, then refreshUserInfo (a user-info request in
	 * the main process, a timer cancel elsewhere), then the cache is nulled, which also posts
	 * GET_USER_INFO_COMPLETE.
	 */
	public void clearLoginState() {
		saveUcid(0);
		setSid("");
		setUserName("");
		
		refreshUserInfo();
		setUserCenterInfo(null);
	}
	
	/**
	 * A refresh is due once more than (timeout − 15 min) has passed since the last refresh, and
	 * only while a network is connected. With timeout 3600 s the threshold is 2,700,000 ms: 50 min
	 * elapsed returns isConnected, 10 min returns false. A negative delta (stored time in the
	 * future) keeps the default true.
	 */
	boolean shouldRefreshSid(int timeoutInSeconds) {
		boolean shouldRefresh = true;
		
		long now = System.currentTimeMillis();
		long lastRefreshTime = getRefreshSidTime();
		long delta = (now - lastRefreshTime);
		
		if (delta >= 0) {
			if (delta > (timeoutInSeconds * 1000 - 15 * 60 * 1000)) {
				shouldRefresh = NetworkUtils2.isConnected();
			} else {
				shouldRefresh = false;
			}
		}
		
		return shouldRefresh;
	}
	
	/**
	 * Synchronized so concurrent calls cannot leave two timers running. The sid and the current
	 * time are stored before the old timer is cancelled; the new task runs 60 s from now and then
	 * every 60 s, and shouldRefreshSid decides whether a run does anything.
	 */
	public synchronized void startSidRefreshTimer(String sid, final int timeout) {
		if (!TextUtils.isEmpty(sid)) {
			setSid(sid);
			setRefreshSidTime(System.currentTimeMillis());
			cancelRefreshTimer();
			refreshTimer = new java.util.Timer();
			refreshTimer.schedule(new BackgroundLoginTask(this, timeout), new Date(System.currentTimeMillis()
					+ refreshIntervalMs), refreshIntervalMs);
		}
	}
	
	/**
	 * 发送帐号切换通知
	 */
	public void notifyAccountState(LoginEnums.LoginState state) {
		// LOGINED also triggers the follow-sync broadcast. The JSON looks like
		// {"state":"logined","data":{tag, sid, nickname, ucid, loginType 2}}, with sid, nickname
		// and ucid blanked or 0 when not logged in. A JSONException is only logged, so a partly
		// filled object can be sent.
		if (state.equals(LoginEnums.LoginState.LOGINED)) {
			app.sendSyncFollowBroadcast();
		}
		
		JSONObject root = new JSONObject();
		JSONObject dataObj = new JSONObject();
		try {
			
			if (getUcid() == 0 || !TextUtils.isEmpty(getSid())) {
				getUcid();
			}
			LoginInfo info = LoginManager.getLoginInfo();
			String tag = info == null ? "" : info.getPageStyle();
			
			dataObj.put("tag", tag);
			dataObj.put("sid", isLoggedIn() ? getSid() : "");
			dataObj.put("nickname", isLoggedIn() ? getUserName() : "");
			dataObj.put("ucid", isLoggedIn() ? getUcid() : 0);
			dataObj.put("loginType", 2);
			
			root.put("state", state.name().toLowerCase(Locale.US));
			root.put("data", dataObj);
		} catch (JSONException e) {
			Logger.log(e);
		}
		
		AccountLogger.debug("AccountManager", "accountStateChangeNotify", root.toString());
		
		Pair2<LoginEnums.LoginState, String> data = new Pair2<LoginEnums.LoginState, String>(state, root.toString());
		Bundle bundle = new Bundle();
		// The bundle carries the enum ordinal as "status"; it is sent only from non-main
		// processes, as message 60001.
		bundle.putInt("status", state.ordinal());
		bundle.putString("data", root.toString());
		
		if (BrivoViaClientApplication.getAppInstance().isMainProcess()) {
			app.getEventBus().post(MessageType.ACCOUNT_STATUS_CHANGE, data, 3);
		} else {
			
			BackProcMessenger.sendParcelable(60001, bundle);
		}
	}
	
	/**
	 * 取消定时刷新帐号定时器
	 */
	public void cancelRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}
	
	@Override
	public void onReceiveMessage(Message3 msg) {
		switch (msg.type) {
			case ACCOUNT_TASK_COMPLETED:
				ArrayList<TaskRewardInfo> tasks = (ArrayList<TaskRewardInfo>) msg.payload;
				showTaskRewards(BrivoViaClientApplication.getAppInstance(), tasks);
				break;
			case ACCOUNT_INFO_CHANGE:
			{
				mergeUserCenterInfo((UserCenterInfo) msg.payload);
			}
				break;
			case USER_INFO_EDIT: {
				// 用编辑后的昵称更新当前帐号信息
				Object payload = msg.payload;
				if (payload != null && payload instanceof RequestOptions) {
					RequestOptions options = (RequestOptions) payload;
					UserCenterInfo current = getUserCenterInfo();
					if (current != null) {
						// Only a changed name is merged, so re-sending the same nickname persists
						// and posts nothing; the cached info must already hold a userInfo.
						if (!current.userInfo.userName.equals(options.host)) {
							current.userInfo.userName = options.host;
							mergeUserCenterInfo(current);
						}
					}
				}
			}
				break;
		}
	}
	
	/**
	 * With no cache, the update gets empty default sections and becomes the cache; a null update
	 * then stores null. With a cache, each non-null section of the update replaces the cached one
	 * and null sections keep the old data. The result is always written back through
	 * setUserCenterInfo.
	 */
	public void mergeUserCenterInfo(UserCenterInfo update) {
		UserCenterInfo center = getUserCenterInfo();
		if (center == null) {
			if (update != null) {
				fillDefaultInfo(update);
			}
			center = update;
		}
		else {
			if (update != null) {
				if (update.userInfo != null) {
					center.userInfo = update.userInfo;
				}
				
				if (update.userLevelInfo != null) {
					int beforeLevel = 0;
					if (center.userLevelInfo != null) {
						beforeLevel = center.userLevelInfo.level;
					}
					// Privileges are fetched only when the level rises from a known positive
					// level. The reply arrives in onRequestFinished as type 10017.
					if (update.userLevelInfo != null && beforeLevel > 0 && update.userLevelInfo.level > beforeLevel) {
						Request requestPrivilegeInfo = ApiRequestFactory
								.createPrivilegeInfoRequest(update.userLevelInfo.level);
						app.getRequestManager().execute(requestPrivilegeInfo, this);
					}
					center.userLevelInfo = update.userLevelInfo;
				}
				
				if (update.userMemberInfo != null) {
					center.userMemberInfo = update.userMemberInfo;
				}
				
				if (update.userCoinInfo != null) {
					center.userCoinInfo = update.userCoinInfo;
				}
				
				if (update.userUPointInfo != null) {
					center.userUPointInfo = update.userUPointInfo;
				}
				
				if (update.userCheckInfo != null) {
					center.userCheckInfo = update.userCheckInfo;
				}
				
				if (update.userTaskInfo != null) {
					center.userTaskInfo = update.userTaskInfo;
				}
				
				if (update.userPrivilegeInfo != null) {
					center.userPrivilegeInfo = update.userPrivilegeInfo;
				}
			}
			else {
				Logger.log("Account# onReceiveMessage change UserCenterInfo is null ");
			}
		}
		
		setUserCenterInfo(center);
	}
	
	/**
	 * Fills every null section with an empty object, so a first cache never holds null sections.
	 */
	private void fillDefaultInfo(UserCenterInfo userCenterInfo) {
		if (userCenterInfo.userInfo == null) {
			userCenterInfo.userInfo = new UserInfo();
		}
		if (userCenterInfo.userLevelInfo == null) {
			userCenterInfo.userLevelInfo = new UserLevelInfo();
		}
		if (userCenterInfo.userMemberInfo == null) {
			userCenterInfo.userMemberInfo = new UserMemberInfo();
		}
		if (userCenterInfo.userCoinInfo == null) {
			userCenterInfo.userCoinInfo = new UserCoinInfo();
		}
		if (userCenterInfo.userUPointInfo == null) {
			userCenterInfo.userUPointInfo = new UserUPointInfo();
		}
		if (userCenterInfo.userCheckInfo == null) {
			userCenterInfo.userCheckInfo = new UserCheckInfo();
		}
		if (userCenterInfo.userTaskInfo == null) {
			userCenterInfo.userTaskInfo = new UserTaskInfo();
		}
		if (userCenterInfo.userPrivilegeInfo == null) {
			userCenterInfo.userPrivilegeInfo = new UserPrivilegeInfo();
		}
	}
	
	/**
	 * Left empty, so a failed privilege request shows no toast.
	 */
	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
		
	}
	
	/**
	 * Shows one toast per reward entry; a null or empty list shows nothing.
	 */
	private static void showTaskRewards(Context context, ArrayList<TaskRewardInfo> tasks) {
		int size = tasks != null ? tasks.size() : 0;
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				TaskRewardInfo task = tasks.get(i);
				showTaskRewardToast(context, task);
			}
		}
	}
	
	/**
	 * Privilege names are joined with " | " and empty names are skipped: "A", "", "B" gives "A |
	 * B". A level of 0 or less shows no toast, and the icon is used only when the title is
	 * non-empty.
	 */
	private static void showLevelPrivilegeToast(Context context, UserLevelPrivilegeInfo privilegeInfo) {
		if (privilegeInfo != null && privilegeInfo.level > 0) {
			String title = context.getString(R.string.level_up_title, privilegeInfo.level);
			StringBuilder msgSb = new StringBuilder();
			if (privilegeInfo.privilegeInfoArr != null && privilegeInfo.privilegeInfoArr.length > 0) {
				UserPrivilegeInfo[] privilegeInfoArr = privilegeInfo.privilegeInfoArr;
				boolean hasAppend = false;
				for (UserPrivilegeInfo item : privilegeInfoArr) {
					if (!TextUtils.isEmpty(item.privilegeName)) {
						if (hasAppend) {
							msgSb.append(" | ");
						}
						msgSb.append(item.privilegeName);
						hasAppend = true;
					}
				}
			}
			
			int iconResId = TextUtils.isEmpty(title) ? 0 : R.drawable.toast_level_up_icon;
			AnimationsToastInfo info = new AnimationsToastInfo(title, msgSb.toString(),
					0, iconResId, R.layout.toast_reward);
			info.showAfterUserGuide = true;
			AnimationToast.show(info, BrivoViaClientApplication.getAppInstance());
		}
	}
	
	/**
	 * Parts are joined with " | " in the order U points, exp, coin. For example upoint "20", exp 0
	 * and coin 5 give "<upoint label>+20 | <coin label>+5". A U-point value of "" or "0" is left
	 * out, and the icon is shown only when the task has a name.
	 */
	private static void showTaskRewardToast(Context context, TaskRewardInfo taskRewardInfo) {
		if (taskRewardInfo != null) {
			boolean hasAppend = false;
			StringBuilder sb = new StringBuilder();
			
			// U点
			if (!TextUtils.isEmpty(taskRewardInfo.upoint) && !("0").equals(taskRewardInfo.upoint)) {
				sb.append(context.getString(R.string.reward_upoint)).append("+").append(taskRewardInfo.upoint);
				hasAppend = true;
			}
			
			// 经验值
			if (taskRewardInfo.exp > 0) {
				if (hasAppend) sb.append(" | ");
				sb.append(context.getString(R.string.reward_exp)).append("+").append(taskRewardInfo.exp);
				hasAppend = true;
			}
			
			// 游戏币
			if (taskRewardInfo.coin > 0) {
				if (hasAppend) sb.append(" | ");
				sb.append(context.getString(R.string.reward_coin)).append("+").append(taskRewardInfo.coin);
			}
			
			// show toast
			int iconResId = TextUtils.isEmpty(taskRewardInfo.name) ? 0 : R.drawable.toast_icon_success;
			AnimationsToastInfo info = new AnimationsToastInfo(taskRewardInfo.name, sb.toString(),
					0, iconResId, R.layout.toast_reward);
			info.showAfterUserGuide = true;
			AnimationToast.show(info, BrivoViaClientApplication.getAppInstance());
		}
	}
	
	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		switch (request.getRequestType()) {
			case 10017:
				resultData.setClassLoader(UserLevelPrivilegeInfo.class.getClassLoader());
				UserLevelPrivilegeInfo privilegeInfo = resultData
						.getParcelable("privilegeInfo");
				showLevelPrivilegeToast(BrivoViaClientApplication.getAppInstance(), privilegeInfo);
				break;
			default:
				break;
		}
		
	}
	
}
