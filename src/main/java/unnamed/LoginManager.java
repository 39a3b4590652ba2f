/*
 * Static coordinator for login: it records the current request (LoginInfo plus a pending flag),
 * opens the matching login page, runs silent auto-login and reports the outcome. login and
 * manualLogin pick a page type through loginByType. autoLogin either starts a ticket or UC login
 * on a new thread or reports UNLOGINED. The worker threads report back through
 * processAutoLoginResult, and the installed callbacks reopen a manual page. notifyLoginResult
 * packs the user's state into JSON for AccountManager. All state is static and unsynchronized,
 * shared by the UI thread and those worker threads.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager
{
    /**
     * Set by login and showChangeUcidDialog and cleared only by clearLogin; while it is true,
     * notifyLoginResult reports and getLoginType reads the stat id.
     */
    private static boolean requestPending = false;
    /**
     * The request being served; loginByType takes the account to prefill from it.
     */
    private static LoginInfo loginInfo;
    private static boolean manualSwitch = false;
    /**
     * Read into the "code" field by notifyLoginResult and then reset to true, so a false set
     * through setLoginOk affects one report only.
     */
    private static boolean loginOk = true;
    /**
     * Set when the account host opens a page for a pending request, so its exit reports the state.
     */
    private static boolean callbackPending = false;

    /**
     * Installed as LoginController.loginCallback before a UC auto-login thread starts; its result
     * opens the UC login page (type 6).
     */
    private static Callback<Object> ucCallback = new UcLoginCallback();

    /**
     * Installed before a ticket auto-login thread starts; its result opens the ticket login page
     * (type 3).
     */
    private static Callback<Object> mobileCallback = new MobileLoginCallback();




    /**
     * Stores the request and opens a login page; the title and login type of info must not be null
     * because equals is called on them.
     */
    public static void login(LoginInfo info)
    {

        requestPending = true;

        loginInfo = info;

        // Any title other than "slidepage" opens the variant without animation; for example, a
        // title of "dialog" gives noAnim = true.
        boolean noAnim = !loginInfo.getTitle().equals("slidepage");
        // "uc" maps to type 6 and "mobile" to type 3; any other value, including the default empty
        // string, lets manualLogin choose from stored history.
        if(info.getLoginType().equals("uc"))
        {
            AccountLogger.debugMessage("ucid login, title:" + loginInfo.getDisplayTitle() + ",content:" + loginInfo.getContent());
            loginByType(6, noAnim);
        }
        else if(info.getLoginType().equals("mobile"))
        {
            AccountLogger.debugMessage("mobile login, title:" + loginInfo.getDisplayTitle() + ",content:" + loginInfo.getContent());
            loginByType(3, noAnim);
        }
        else
        {
            AccountLogger.debugMessage("login, have not login type");
            manualLogin(noAnim);
        }
    }

    /**
     * After this, notifyLoginResult does nothing and getLoginType returns "gd".
     */
    public static void clearLogin()
    {
        loginInfo = null;
        requestPending = false;
    }

    public static LoginInfo getLoginInfo()
    {
        return loginInfo;
    }

    public static boolean isRequestPending()
    {
        return requestPending;
    }

    /**
     * Reports only while a request is pending with its info set, and does not clear the pending
     * flag itself. When the user is not logged in, sid and nickname are empty strings and ucid is
     * 0.
     */
    public static void notifyLoginResult(boolean isLogin)
    {
        if (requestPending && loginInfo != null)
        {

            String message = "";
            JSONObject jsonObject = new JSONObject();
            try
            {
                AccountManager2 userInfo = BrivoViaClientApplication.getAppInstance().getUserInfo();
                // Code is 0 while loginOk is true and 1 after setLoginOk(false); isLogin is passed
                // on separately and does not affect it.
                jsonObject.put("code", isLoginOk() ? 0 : 1);
                jsonObject.put("sid", userInfo.isLoggedIn() ? userInfo.getSid() : "");
                jsonObject.put("ucid", userInfo.isLoggedIn() ? userInfo.getUcid() : 0);
                jsonObject.put("nickname", userInfo.isLoggedIn() ? userInfo.getUserName() : "");

                // Reached only when all four puts succeed, so after a JSONException a false
                // loginOk carries over to the next report.
                setLoginOk(true);
            } catch (JSONException e)
            {
                e.printStackTrace();
                // The partly filled object is still sent, with the exception text as the message.
                message = e.getMessage();
            }

            AccountLogger.debugMessage("loginCallback islogin:" + isLogin + ", data:" + jsonObject.toString());

            AccountManager.getInstance().onLoginResult(isLogin, message, jsonObject);
        }
    }

    /**
     * Marks a request pending and stores info even when dialogInfo is null; in that case no dialog
     * is shown and no stat is recorded.
     */
    public static void showChangeUcidDialog(Context context, LoginInfo info, DialogInfo dialogInfo)
    {
        requestPending = true;
        loginInfo = info;
        if (dialogInfo != null)
        {
            ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(context);
            confirmDialog2.setTitleText(dialogInfo.getMessage());
            confirmDialog2.setPositiveText(context.getResources().getString(R.string.common_confirm));
            confirmDialog2.setNegativeText(context.getResources().getString(R.string.common_cancel));
            confirmDialog2.setMessageHtml(dialogInfo.getButtonText());
            // ChangeUcidCallback either starts login with this info or reports success.
            confirmDialog2.setCallback(new ChangeUcidCallback(info));
            confirmDialog2.showDialog(true, false);
            StatManager.getInstance().addStatWithAllValues(
                    "btn_changeuciddialog",
                    info.getStatId(),
                    "",
                    "");
        }
    }

    public static boolean isCallbackPending()
    {
        return callbackPending;
    }

    public static void setCallbackPending(boolean pending)
    {
        callbackPending = pending;
    }

    public static boolean isManualSwitch()
    {
        return manualSwitch;
    }

    public static void setManualSwitch(boolean switchValue)
    {
        manualSwitch = switchValue;
    }

    public static boolean isLoginOk()
    {
        return loginOk;
    }

    public static void setLoginOk(boolean isOk)
    {
        loginOk = isOk;
    }

    /**
     * Checks run in a fixed order: a forced manual login or disabled auto-login, then a first
     * login, each report UNLOGINED. A non-empty prefill account then forces UC auto-login, and
     * only after that is the stored login type consulted.
     */
    public static void autoLogin() {
        AccountLogger.debug("LoginFacade", "autoLoginSwitch", "根据登录类型调用登录");
        boolean disableAutoLogin = ConfigStore.isForceManualLogin();
        boolean enableAutoLogin = ConfigStore.isAutoLoginEnabled();
        // 1. 存在 强制手动干预 2. 没有启用自动登录
        if (disableAutoLogin || !enableAutoLogin) {
            AccountLogger.debug("LoginFacade", "autoLoginSwitch",
                    "存在强制手动干预或者没有启用自动登录，则不进行自动登录");
            AccountManager.getInstance()
                    .notifyAccountStateChanged(
                    LoginEnums.LoginState.UNLOGINED, -1);
            return;
        }

        if (isFirstLogin()) {
            AccountLogger.debug("LoginFacade", "autoLoginSwitch",
                    "如果是首次登录，则不能自动登录，必须手动登录");
            AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, -1);
            return;
        }

        // A prefilled account takes priority over whatever type was used last.
        boolean autoUcLogin = StringUtils.isNotEmpty(AccountState.prefillAccount);
        // 若 ucid不为空，则不管原来登录状态如何，都自动登录为uc登录
        if (autoUcLogin) {
            AccountLogger.debug("LoginFacade", "autoLoginSwitch", "直接调出UC号登录界面，并填充到账号区");
            ucAutoLogin();
        } else {
            switch (getLastLoginType()) {
                case 3:
                    ticketAutoLogin();
                    break;
                case 6:
                    ucAutoLogin();
                    break;
                // Has no break, so after logging it falls through to default and reports
                // UNLOGINED.
                case 1:
                    AccountLogger.debug("LoginFacade", "autoLoginSwitch",
                            "没有手机号登录历史,不进行自动登录");
                default:
                    AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, -1);
                    break;
            }
        }
    }

    /**
     * A prefilled account always opens the UC page (type 6). getLastLoginType yields only 1, 3 or
     * 6, all of which loginByType handles, so the result here is true.
     */
    public static boolean manualLogin(boolean isLight) {
        boolean result = false;
        AccountLogger.debug("LoginFacade", "manualLoginSwitch", "根据登录类型调用登录");
        if (StringUtils.isNotEmpty(AccountState.prefillAccount)) {
            result = loginByType(6, isLight);
        } else {
            result = loginByType(getLastLoginType(), isLight);
        }

        return result;
    }

    /**
     * Starts from 6. On a first login it returns 3 when saved accounts exist or 1 when none do,
     * but only if UC was not the most recent login and SMS codes are not disabled. Otherwise it
     * returns 3 when the stored type is 3. For example, a first login with SMS enabled, no newer
     * UC history and zero saved accounts gives 1.
     */
    public static int getLastLoginType() {
        // Holds whether this is a first login.
        boolean lastLogin = isFirstLogin();
        boolean isDisabledSmsCode = FlagStore.getFlag("disableSmsCode");

        int loginType = 6;
        if (lastLogin) {
            if (!isLastUcLoginInDb() && !isDisabledSmsCode) {
                if (AccountRepository.getInstance().getAccounts().size() > 0) {
                    loginType = 3;
                } else {
                    loginType = 1;
                }
            }
        } else {
            if (isLastTicketLoginInPref()) {
                loginType = 3;
            }
        }

        AccountLogger.debug("LoginFacade", "getLastType", "判断本次登录所使用的类型 = " + loginType);
        return loginType;
    }



    private static boolean isLastUcLoginInDb()
    {
        // True only when the UC history's latest time is strictly later than the repository's last
        // login time; equal times count as not UC.
        boolean isUc = (AccountRepository.getInstance().getLastLoginTime() < AccountRepository.ucidHistory().getLatestLoginTime());
        AccountLogger.debug("LoginFacade", "isLastUCLoginInDb", "判断数据库中保存的上一次是否为uc登录:" + isUc);
        return isUc;
    }

    private static boolean isLastTicketLoginInPref() {
        boolean isTicket = ConfigStore.getLoginType() == 3;
        AccountLogger.debug("LoginFacade", "isLastTicketLoginInPref", "判断首选项中保存的上一次登录是否为ticket登录 "
                + isTicket);
        return isTicket;
    }

    public static boolean isFirstLogin() {
        // A first login means no last account is stored for the stored login type; an empty value
        // counts as none.
        boolean isFirstLogin = StringUtils.isEmpty(ConfigStore.getLastAccount(ConfigStore.getLoginType()));
        AccountLogger.debug("LoginFacade", "isFirstLogin", "判断是否为首次登录 isFirstLogin=" + isFirstLogin);
        return isFirstLogin;
    }

    /**
     * Opens the animated variant of the page.
     */
    public static boolean loginByType(final int loginType) {
        return loginByType(loginType, false);
    }

    /**
     * Each handled type (1, 3, 4 and 6) has one page id for the variant without animation and
     * another for the animated one. Any other type opens nothing and returns false.
     */
    public static boolean loginByType(final int loginType, final boolean noAnim)
    {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        switch (loginType)
        {
            case 1:

                if(noAnim)
                {
                    Navigator.openPageWithoutAnim(app, 1044);
                }
                else
                {
                    Navigator.openPage(app, 1036);
                }

                break;
            case 3:
                // For ticket login the request's account always overwrites the prefill.
                if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getAccount()))
                {
                    AccountState.prefillAccount = loginInfo.getAccount();
                }

                if(noAnim)
                {
                    Navigator.openPageWithoutAnim(app, 1045);
                }
                else
                {
                    Navigator.openPage(app, 1037);
                }
                break;
            case 4:
                if(noAnim)
                {
                    Navigator.openPageWithoutAnim(app, 1047);
                }
                else
                {
                    Navigator.openPage(app, 1039);
                }

                break;
            case 6:
                String ucid;
                // For UC login the request's account is preferred and the last stored account
                // under key 0 is the fallback. It fills the prefill only if the prefill is empty,
                // so an existing prefill wins, unlike type 3.
                if (loginInfo == null || TextUtils.isEmpty(loginInfo.getAccount()))
                {
                    ucid = ConfigStore.getLastAccount(0);
                }
                else
                {
                    ucid = loginInfo.getAccount();
                }
                if(StringUtils.isNotEmpty(ucid) && StringUtils.isEmpty(AccountState.prefillAccount))
                {
                    AccountState.prefillAccount = ucid;
                }

                if(noAnim)
                {
                    Navigator.openPageWithoutAnim(app, 1046);
                }
                else
                {
                    Navigator.openPage(app, 1038);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * The account comes from stored config, with the repository's last account as fallback. A
     * stored ticket for it starts MobileLoginTask on a new thread; a missing account or ticket
     * reports UNLOGINED at once.
     */
    private static void ticketAutoLogin() {
        AccountLogger.debug("LoginFacade", "ticketAutoLogin", "ticketAutoLogin自动登录");
        String accountInfo = ConfigStore.getLastAccount(3);
        AccountTicket account = AccountRepository.getInstance().getLastAccount();
        if (StringUtils.isEmpty(accountInfo) && account != null) {
            accountInfo = account.getAccount();
        }
        if (StringUtils.isNotEmpty(accountInfo)) {
            String ticket = AccountRepository.getInstance().getTicket(accountInfo);
            if (StringUtils.isNotEmpty(ticket)) {
                // The callback and the manual flag are set before the thread starts, because the
                // task may run at once.
                LoginController.loginCallback = mobileCallback;
                AccountState.manualLogin = false;
                LoginRequest request = new LoginRequest();
                request.setAccount(accountInfo);
                request.setLoginType(3);
                request.setTicket(ticket);
                request.setSaveLevel(2);
                new Thread(new MobileLoginTask(request)).start();
            } else {
                AccountLogger.debug("LoginFacade", "ticketAutoLogin",
                        "ticket为空时，强制进入手动登录界面");
                BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
                app.getMainProcAccountManager().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, -1);
            }
        } else {
            // 防止 第一次登陆每注册账号的情况下 登陆，再次弹出登录页面
            AccountLogger.debug("LoginFacade", "ticketAutoLogin",
                    "防止第一次登录，未注册账号的情况下登录，再次弹出登录页面");
            BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
            app.getMainProcAccountManager().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, -1);
        }
    }

    /**
     * Called by the auto-login callbacks to reopen the manual page of the same type.
     */
    static void switchToManualLogin(int loginType) {
        AccountLogger.debug("LoginFacade", "switchToManualLogin", "转换为手动登录，显示登录界面");
        loginByType(loginType);
    }

    /**
     * The account comes from stored config key 0, with the UC history as fallback. Login is
     * attempted only when no captcha is needed and a stored password exists. Each failing branch
     * sets the forced-manual flag, so later autoLogin calls stop at their first check, and reports
     * UNLOGINED.
     */
    private static void ucAutoLogin() {
        AccountLogger.debug("LoginFacade", "ucAutoLogin", "UC自动登录");
        String accountName = ConfigStore.getLastAccount(0);
        UcidAccount account = AccountRepository.ucidHistory().getLatest();
        if (StringUtils.isEmpty(accountName) && account != null) {
            accountName = account.getAccount();
        }
        if (StringUtils.isNotEmpty(accountName)) {
            boolean isNeedCaptcha = LoginController.isNeedCaptcha(accountName);
            if (!isNeedCaptcha) {
                String password = LoginController.getHistoryValue(accountName, 0);
                if (StringUtils.isNotEmpty(password)) {
                    LoginController.loginCallback = ucCallback;
                    AccountState.manualLogin = false;
                    LoginRequest request = new LoginRequest();
                    request.setAccount(accountName);
                    request.setLoginType(0);
                    request.setPassword(password);
                    request.setRememberPassword(true);
                    request.setEncodeType(1);
                    request.setSaveLevel(2);
                    new Thread(new UcLoginTask(request)).start();
                } else {
                    ConfigStore.setForceManualLogin(true);
                    BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
                    app.getMainProcAccountManager().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, -1);
                }
            } else {
                ConfigStore.setForceManualLogin(true);
                BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
                app.getMainProcAccountManager().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, -1);
            }
        } else {
            ConfigStore.setForceManualLogin(true);
            BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
            app.getMainProcAccountManager().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, -1);
        }
    }

    /**
     * Runs on the worker thread started by MobileLoginTask or UcLoginTask, so these notifications
     * arrive off the thread that called autoLogin.
     */
    static void processAutoLoginResult(int loginType, ApiResponse response) {
        AccountLogger.debug("LoginFacade", "processAutoLoginResult", response.getMessage());
        if (response.isSuccess()) {
            AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.LOGINED, 2);
            AccountLogger.debug("LoginFacade", "processAutoLoginResult", "登录成功");
        } else {
            // The timer is cancelled only on failure, before UNLOGINED is reported.
            LoginController.cancelTimer();
            AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, 2);
            AccountLogger.debug("LoginFacade", "processAutoLoginResult", "登录失败");
        }
    }

    /**
     * Returns "gd" when no request is pending, else the request's stat id. While requestPending,
     * loginInfo must be set.
     */
    public static String getLoginType() {
        String loginType = "gd";
        if (requestPending) {
            LoginInfo loginInfo = getLoginInfo();
            loginType = loginInfo.getStatId();
        }
        return loginType;
    }
}
