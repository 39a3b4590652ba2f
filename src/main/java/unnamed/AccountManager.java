/*
 * Drives the account lifecycle: init, auto and manual login, pull login with a callback, logout
 * and sign-in dialogs. Each state change is published as an ACCOUNT_STATUS_CHANGE message carrying
 * a JSON snapshot of the current user. The constructor links it to the application's event bus,
 * resources and preferences and subscribes to network changes, so regaining connectivity can start
 * an auto-login. The login work itself goes to LoginManager. Results for pull or callback logins
 * pass through the single loginCallback field, and auto-login and logout run on TaskExecutor.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.stat.StatInfo;

import java.net.URLDecoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager implements MessageListener {
	/**
	 * Pending callback for pullLogin or loginWithCallback. A later call overwrites it, and
	 * onLoginResult consumes it once.
	 */
	private LoginCallback3 loginCallback;
	private LoginEnums.LoginType loginType = LoginEnums.LoginType.DEFAULT_LOGIN;
	private Boolean autoLoginFlag = true;
	private int ucid = 0;
	/**
	 * Last observed network state. onNetworkStateChanged compares against it to detect a change
	 * from UNAVAILABLE to connected.
	 */
	private NetworkState networkState = NetworkState.UNAVAILABLE;

	private EventBus eventBus;

	/**
	 * Holds LoginManager's last login type after updateState, and -1 before that.
	 */
	private int initState = -1;
	BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
	private Resources res;
	private SharedPreferences pref;

	public void setLoginType(LoginEnums.LoginType loginType) {
		this.loginType = loginType;
	}

	public AccountManager() {
		eventBus = app.getEventBus();
		res = app.getResources();
		pref = app.getPreferences();
		eventBus.register(Message3.MessageType.NETWORK_STATE_CHANGED, this);

		AccountState.app = app;
		AccountState.loggerEnabled = Logger.isEnabled();
		// Both hosts read the same preference key and differ only in their default, so a stored
		// value replaces either choice.
		String prod_host = pref.getString(
				"pref_setting_client_account_api_host",
				"account.service.example");
		String test_host = pref.getString(
				"pref_setting_client_account_api_host",
				"account-test.service.example:8055");
		// With logging enabled the test default is used.
		setApiHost(AccountState.loggerEnabled ? test_host : prod_host);
		// Seeds the real network state so the first change message compares against it rather than
		// the field's UNAVAILABLE default.
		networkState = NetworkUtils2.getNetworkState();
		updateState();
	}

	/**
	 * Reports INITING first, then initializes without auto-login. InitLoginCallback later reports
	 * UNINITED on failure, or INITED followed by UNLOGINED.
	 */
	public void init() {
		AccountLogger.debug("AccountComponent", "init",
				"t1:" + System.currentTimeMillis());
		notifyAccountStateChanged(LoginEnums.LoginState.INITING, 2);
		AppInitializer.init(createInitCallback(false));
	}

	/**
	 * Like init, but it forces DEFAULT_LOGIN and asks the init callback to call autoLogin on
	 * success, unless ConfigStore disables auto-login.
	 */
	public void initAndAutoLogin() {
		AccountLogger.debug("AccountComponent", "initAndAutoLogin",
				"t1:" + System.currentTimeMillis());
		notifyAccountStateChanged(LoginEnums.LoginState.INITING, 2);
		setLoginType(LoginEnums.LoginType.DEFAULT_LOGIN);
		AppInitializer.init(createInitCallback(true));
	}

	public void login() {
		manualLogin(false);
	}

	public void manualLogin(boolean outerAccount) {
		AccountLogger.debug("AccountComponent", "manualLogin",
				"t1:" + System.currentTimeMillis());
		AccountLogger.debug("AccountComponent", "manualLogin", "手动登录");
		// UNLOGINED is announced before the login UI opens, so listeners reset first. The value -1
		// becomes the JSON loginType.
		notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, -1);
		setLoginType(LoginEnums.LoginType.DEFAULT_LOGIN);
		LoginManager.manualLogin(outerAccount);
	}

	/**
	 * Called from InitLoginCallback and on network recovery. It announces LOGINING, then runs
	 * LoginManager.autoLogin off the calling thread through TaskExecutor.
	 */
	void autoLogin() {
		AccountLogger.debug("AccountComponent", "autoLogin", "自动登录");
		notifyAccountStateChanged(LoginEnums.LoginState.LOGINING, 2);
		TaskExecutor.execute(new AutoLoginTask(this));
	}

	/**
	 * The loading dialog is shown on the caller's thread. LogoutTask then clears the data, reports
	 * UNLOGINED with loginType 1 and dismisses the dialog.
	 */
	public void logout(Context context, RefreshCallback2 callback) {
		LoadingDialog loadingDialog = UiHelper.createLoadingDialog(context,
				context.getResources().getString(R.string.logout_loading));
		loadingDialog.show();
		TaskExecutor
				.execute(new LogoutTask(this, context, loadingDialog, callback));
	}

	void clearLoginData(Context context) {
		// -1 resets the remembered last login type.
		AccountState.lastLoginType = -1;
		InterestManager.getInstance().clearFollows(context);
		new BookGiftManager(BrivoViaClientApplication.getAppInstance()).getGiftCount();
		
	}

	/**
	 * The callback is stored before the login starts so onLoginResult can deliver the outcome to
	 * it.
	 */
	public void pullLogin(LoginCallback3 callback) {
		loginCallback = callback;
		setLoginType(LoginEnums.LoginType.PULL_LOGIN);
		LoginManager.login(callback.getLoginInfo());
	}

	/**
	 * Each stored callback receives at most one result. A result that arrives with no pending
	 * callback is dropped.
	 */
	public void onLoginResult(boolean success, String msg, JSONObject loginData) {
		if (loginCallback != null) {
			loginCallback.dispatchResult(success, msg, loginData);
			loginCallback = null;
		}
	}

	private RequestCallback2<LoginEnums.LoginResult, String> createInitCallback(
			boolean autoLogin) {
		return new InitLoginCallback(this, autoLogin);
	}

	public void loginWithCallback(Context context, LoginCallback3 loginCallback,
			DialogInfo dialogInfo) {
		this.loginCallback = loginCallback;
		LoginInfo loginInfo = this.loginCallback.getLoginInfo();
		// Logs in directly only when the requested account, parsed as an int, equals the current
		// ucid; otherwise it shows the switch-account dialog. A non-numeric account makes parseInt
		// throw NumberFormatException.
		if (!StringUtils.isEmpty(loginInfo.getAccount())
				&& getUcid() == Integer.parseInt(loginInfo.getAccount())) {
			LoginManager.login(loginInfo);
		} else {
			LoginManager.showChangeUcidDialog(context, loginInfo, dialogInfo);
		}
	}

	public void notifyAccountStateChanged(LoginEnums.LoginState state, int mResumeState) {
		// Only LOGINED triggers the follow-sync broadcast.
		if (state.equals(LoginEnums.LoginState.LOGINED)) {
			app.sendSyncFollowBroadcast();
		}
		int code = 0;
		JSONObject jsonObject = new JSONObject();
		JSONObject data = new JSONObject();
		// When no user is logged in, sid and nickname are empty and ucid is 0. A JSONException
		// leaves a partly filled object, which is still sent.
		try {
			LoginInfo info = LoginManager.getLoginInfo();
			data.put("tag", info != null ? info.getPageStyle() : "");
			data.put("sid", app.getUserInfo().isLoggedIn() ? app
					.getUserInfo().getSid() : "");
			data.put("nickname", app.getUserInfo().isLoggedIn() ? app
					.getUserInfo().getUserName() : "");
			data.put("ucid", app.getUserInfo().isLoggedIn() ? app
					.getUserInfo().getUcid() : 0);
			data.put("loginType", mResumeState);

			// For example LOGINING becomes "logining". Locale.US keeps the lowercasing stable
			// under locales such as Turkish.
			jsonObject.put("state", state.name().toLowerCase(Locale.US));
			// code is 0 when LoginManager reports the login as OK, otherwise 1.
			code = LoginManager.isLoginOk() ? 0 : 1;
			jsonObject.put("code", code);

			jsonObject.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AccountLogger.debug("AccountComponent", "accountStateChangeNotify",
				jsonObject.toString());
		Pair2<LoginEnums.LoginState, String> stateAndData = new Pair2<LoginEnums.LoginState, String>(
				state, jsonObject.toString());
		// Listeners receive both the enum state and the JSON text.
		eventBus.sendMessage(Message3.MessageType.ACCOUNT_STATUS_CHANGE, stateAndData,
				3);
	}

	public void setApiHost(final String host) {
		AccountStore.setHost(host);
	}

	/**
	 * Returns the instance held by the application; it does not create one.
	 */
	public static AccountManager getInstance() {
		return BrivoViaClientApplication.getAppInstance()
				.getMainProcAccountManager();
	}

	public void trackEvent(String eventName) {
		StatManager.getInstance().incrementCount(eventName);
	}

	@Override
	public void onReceiveMessage(Message3 message) {
		switch (message.type) {
		case NETWORK_STATE_CHANGED:
			onNetworkStateChanged();
			break;
		default:
			break;
		}
	}

	private void onNetworkStateChanged() {
		NetworkState nowState = NetworkUtils2.getNetworkState();
		// Auto-login starts only when the state moves from UNAVAILABLE to any other state, and
		// never while a login is already in progress.
		if (networkState == NetworkState.UNAVAILABLE
				&& nowState != NetworkState.UNAVAILABLE
				&& !AccountState.loggingIn) {
			autoLogin();
		}
		networkState = NetworkUtils2.getNetworkState();
	}

	public boolean isLogined() {
		return app.getUserInfo().isLoggedIn();
	}

	public int getUcid() {
		return app.getUserInfo().getUcid();
	}

	public String getSid() {
		return app.getUserInfo().getSid();
	}

	public String getNickname() {
		return app.getUserInfo().getUserName();
	}

	public void updateState() {
		initState = LoginManager.getLastLoginType();
	}

	public boolean isDebugMode() {
		return AccountState.debugMode;
	}

	/**
	 * @param uid
	 *            用户编号
	 * @param title
	 *            弹出框显示的标题信息
	 */
	public void showSignInDialog(Context context, int uid, String title) {
		// URLDecoder.decode without a charset uses the platform default encoding.
		if (!StringUtils.isEmpty(title)) {
			title = URLDecoder.decode(title);
		}
		// Both the custom title and the content use login_prompt_title. The account is the uid as
		// decimal text, for example 42 becomes "42".
		LoginInfo loginInfo = new LoginInfo(1);
		loginInfo.setCustomTitle(app.getResources().getString(
				R.string.login_prompt_title));
		loginInfo.setContent(app.getResources().getString(
				R.string.login_prompt_title));
		loginInfo.setLoginType("uc");
		loginInfo.setTitle("floatview");
		loginInfo.setAccount("" + uid);

		StatInfo statInfo = new StatInfo();
		statInfo.a1 = "gz";
		loginInfo.setStatInfo(statInfo);
		// If no user is logged in, it records a stat and starts a pull login. If one is, it builds
		// an HTML prompt naming the current and target accounts and goes through
		// loginWithCallback, which logs in directly when uid equals the current ucid.
		if (!getInstance().isLogined()) {
			StatManager.getInstance().addStatWithAllValues(
					"btn_signindialog", loginInfo.getStatId(), "", "");
			getInstance().pullLogin(
					new SignInDialogCallback(this, loginInfo));
		} else {
			DialogInfo dialogInfo = new DialogInfo();
			dialogInfo.setMessage(app.getResources().getString(
					R.string.verify_account_title));
			dialogInfo.setTitle(title);
			Resources res = context.getResources();
			// Produces current-label <font>nickname</font> <br /> target-label <font>title</font>.
			// When title is null, the uid text appears instead.
			StringBuffer sb = new StringBuffer(
					res.getString(R.string.switch_account_current))
					.append("<font color=#F99421>");
			sb.append(getInstance().getNickname()).append("</font>")
					.append(" <br />").append(
							res.getString(R.string.switch_account_target));
			sb.append("<font color=#F99421>").append(
					dialogInfo.getTitle() == null ? loginInfo.getAccount()
							: dialogInfo.getTitle()).append("</font>");
			dialogInfo.setButtonText(sb.toString());
			AccountManager.getInstance().loginWithCallback(context,
					new SignInCallback(
							this, loginInfo),
					dialogInfo);
		}
	}

}
