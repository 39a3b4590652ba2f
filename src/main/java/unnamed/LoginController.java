/*
 * Handles account login for an Android client. dispatchLogin picks a flow from the request's login
 * type: password (ucid), SMS code, ticket or QQ. Each flow sends one request through a new
 * HttpClient3 kept in currentRequest, then turns server error codes into user messages. On
 * success, each flow updates the shared static AccountState and the app's AccountManager2, stores
 * the sid through setCurrentSid, and writes local login history through the AccountRepository
 * DAOs. Other helpers change the password, pull ucid history from the server, read saved history
 * values, and track which accounts the server has flagged as needing a captcha.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {
    public static boolean sessionValid = false;
    private static boolean initialized = false;
    private static Timer timer = null;
    public static Callback<Object> loginCallback = null;
    public static Callback<Object> ticketCallback = null;
    public static Callback<Object> qqCallback = null;
    /**
     * Holds the HttpClient3 for a login send and is set back to null right after send returns. The
     * methods that set it are all static synchronized, so they run one at a time on the class
     * lock.
     */
    private static HttpClient3 currentRequest = null;
    private static long lastCheckTime = 0;
    private static boolean loginInProgress = false;
    /**
     * Set of accounts whose last ucid login response had isCheckCaptcha=1. It is created lazily as
     * a synchronized set and stays null until a ucid login response carries JSON data, so
     * isNeedCaptcha answers false before that.
     */
    private static Set<String> captchaAccounts = null;

    public static ApiResponse login(LoginRequest loginReq) {
        // Delegates with has301 set to true.
        return login(loginReq, true);
    }

    public static ApiResponse login(LoginRequest loginReq, boolean has301) {
        // When the system config wait reports false, returns a network-error failure and no login
        // request is sent.
        if (!SystemConfigController.waitForSystemConfig()) {
            return ApiResponse.failure("网络错误，请稍后再试");
        }
        return dispatchLogin(loginReq, has301);
    }

    /**
     * Routes by login type: 0 is password, 1 returns immediate success, 3 is SMS code or ticket,
     * 301 is QQ. Any other type leaves response null, so the caller gets null.
     */
    private static ApiResponse dispatchLogin(LoginRequest loginRequest, boolean has301) {
        ApiResponse response = null;
        AccountLogger.debug("LoginCtrl", "login", "开始登录");
        if (loginRequest.getLoginType() == 0) {
            response = ucLogin(1, loginRequest, has301);
        } else if (loginRequest.getLoginType() == 1) {
            response = unsupportedLogin(loginRequest);
        } else if (loginRequest.getLoginType() == 3) {
            // 没有ticket时走短信验证码登录
            if (StringUtils.isBlank(loginRequest.getTicket())) {
                response = mobileLogin(loginRequest, has301);
            } else {
                response = ticketLoginAndSave(loginRequest, has301);
            }
        } else if (loginRequest.getLoginType() == 301) {
            response = qqLogin(loginRequest, has301);
        }
        AccountLogger.debug("LoginCtrl", "login", "结束登录");
        return response;
    }

    /**
     * retry counts the extra sends allowed after a code-133 reply for encodeType 0. For example,
     * dispatchLogin passes 1, so one 133 re-sends with 0 and a second 133 becomes error -5. The
     * recursive call re-enters the class lock it already holds.
     */
    private static synchronized ApiResponse ucLogin(int retry, final LoginRequest loginRequest, boolean has301) {
        ApiResponse response = null;
        UcidLoginRequest req = null;
        try {
            // packLoginData throws with a user-facing message, which is returned as error 101.
            req = packLoginData(loginRequest);
            req.setEncodeFlag(UcidLoginRequest.encodeFlag(true));
        } catch (Exception e) {
            return ApiResponse.error(101, e.getMessage());
        }
        currentRequest = new HttpClient3();
        response = currentRequest.send("account.login", req, PlainApiConfig.config);
        currentRequest = null;
        AccountLogger.info("LoginCtrl", "ucLogin", "执行ucid登录，用户名：" + loginRequest.getAccount() + ",登录结果：" + response.getCode() + ",登录响应码：" + response.getCode());
        JSONObject jsonObject = null;
        // The captcha flag is read whether or not the login succeeded, so failed attempts also
        // update captchaAccounts.
        if (response.getData() instanceof JSONObject) jsonObject = response.getData();
        if (jsonObject != null) {
            // A value of 0 removes the account from the captcha set and 1 adds it. Any other value
            // leaves the set unchanged and is only logged.
            int value = jsonObject.optInt("isCheckCaptcha", 0);
            if (value == 0) {
                updateCaptchaAccount(loginRequest.getAccount(), false);
            } else if (value == 1) {
                updateCaptchaAccount(loginRequest.getAccount(), true);
            } else {
                AccountLogger.error("LoginCtrl", "ucLogin", "server return isCheckCaptcha error");
            }
        }
        if (response.isSuccess()) {
            loginInProgress = false;
            // The last ucid account is recorded before the response data is parsed, so it is saved
            // even if parsing fails below.
            ConfigStore.setLastUcidAccount(loginRequest.getAccount());
            if (ConfigStore.isLoggedOut()) {
                ConfigStore.setLoggedOut(false);
            }
            JSONObject data = response.getData();
            try {
                // getInt, getString and the sid timeout read throw JSONException when a key is
                // missing. The catch then skips every later state update, but the response is
                // still returned as a success.
                int ucid = data.getInt("ucid");
                AccountManager2 acntInfo = BrivoViaClientApplication.getAppInstance().getUserInfo();
                acntInfo.setUcid(ucid);
                acntInfo.setAccount(loginRequest.getAccount());
                AccountState.source = "示例平台";
                acntInfo.setUserName(data.optString("nickName"));
                acntInfo.setLastLoginType(loginRequest.getLoginType());
                Bundle bundle = new Bundle();
                bundle.putInt("ucid", ucid);
                setCurrentSid(data.getString("sid"), data.getInt("timeout"));
                AccountState.loginRequest = loginRequest;
                AccountState.account = loginRequest.getAccount();
                // req.getPassword() is the value packLoginData put in the request: the CryptoUtils
                // output for encodeType 0, or the caller's password unchanged for encodeType 1.
                saveUcidHistory(loginRequest, req.getPassword());
                AccountState.reconnecting = false;
                AccountState.loggingIn = false;
                // ucidChanged is set only when an earlier nonzero ucid differs from this one. For
                // example, lastUcid 0 gives false on the first login, and lastUcid 5 followed by
                // ucid 7 gives true.
                if (AccountState.lastUcid != ucid && AccountState.lastUcid != 0) {
                    AccountState.ucidChanged = true;
                } else {
                    AccountState.ucidChanged = false;
                }
                AccountState.lastUcid = ucid;
                // accountRemembered was just set by saveUcidHistory, so the config is persisted
                // only when that call found a remembered password.
                if (AccountState.accountRemembered) {
                    ConfigStore.persist();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AccountLogger.error("LoginCtrl", "ucLogin", data.toString());
            }
        } else {
            // Codes not matched below are returned to the caller exactly as the server sent them.
            if (response.getCode() == 101) {
                // 账号或密码错误，则清除对应账号的密码保存标记
                UcidAccount item = findUcidRecord(loginRequest.getAccount());
                if (item != null && item.isPasswordSaved()) {
                    item.setPasswordSaved(false);
                    saveUcidRecord(item);
                }
                response = ApiResponse.error(101, "账号或密码错误，请重新输入");
            } else if (response.getCode() == 102) {
                response = ApiResponse.error(102, "账号或密码错误，请重新输入");
            } else if (response.getCode() == -3) {
                response = ApiResponse.error(-3, "网络错误，请稍后再试");
            } else if (response.getCode() == 133) {
                // Code 133: with no network the result is -5. With encodeType 0 the request is
                // retried while retry is above zero. Any other encode type becomes error 101
                // asking the user to re-enter the password.
                if (!CryptoUtils.isNetworkAvailable()) {
                    response = ApiResponse.error(-5, "网络没有响应，请稍后再试");
                } else if (loginRequest.getEncodeType() == 0) {
                    if (retry > 0) {
                        response = ucLogin(retry - 1, loginRequest, has301);
                    } else {
                        response = ApiResponse.error(-5, "网络没有响应，请稍后再试");
                    }
                } else {
                    response = ApiResponse.error(101, "验证失败，请重新输入密码！");
                }
            } else if (response.getCode() == 134) {
                if (loginRequest.getEncodeType() == 1) {
                }
                // Code 134 always becomes error 101 asking the user to re-enter the password.
                response = ApiResponse.error(101, "验证失败，请重新输入密码！");
            } else if (response.getCode() == 10) {
                response = ApiResponse.error(10, "请求参数错误");
            } else if (response.getCode() == 99) {
                // Code 99 is mapped to the same -5 no-response error used throughout this class.
                response = ApiResponse.error(-5, "网络没有响应，请稍后再试");
            }
        }
        return response;
    }

    /**
     * 带用户名和密码登录
     * @param loginRequest 登录请求参数，包括用户名、密码以及登录类型信息
     * @return ApiResponse 登录接口响应
     */
    public static synchronized ApiResponse accountLogin(final LoginRequest loginRequest) {
        // Sends the same account.login call as ucLogin but sets no encode flag, updates no account
        // state, history or captcha set, and does not wait for system config. Only code 99 is
        // remapped.
        UcidLoginRequest req = null;
        try {
            req = packLoginData(loginRequest);
        } catch (Exception e) {
            return ApiResponse.error(101, e.getMessage());
        }
        currentRequest = new HttpClient3();
        ApiResponse response = currentRequest.send("account.login", req, PlainApiConfig.config);
        currentRequest = null;
        if (!response.isSuccess() && response.getCode() == 99) {
            response = ApiResponse.error(-5, "网络没有响应，请稍后再试");
        }
        return response;
    }

    /**
     * 使用ticket登录
     * @param loginRequest 登录请求参数，包括账号、ticket以及验证码
     * @return ApiResponse 登录接口响应
     */
    public static synchronized ApiResponse ticketLogin(final LoginRequest loginRequest) {
        // Sends the same ticket login as ticketLoginAndSave, over SecureApiConfig, but saves
        // nothing locally. Only code 99 is remapped to -5.
        TicketLoginRequest req = new TicketLoginRequest();
        req.setAccount(loginRequest.getAccount());
        req.setTicket(loginRequest.getTicket());
        req.setCaptcha(loginRequest.getCaptcha());
        currentRequest = new HttpClient3();
        ApiResponse response = currentRequest.send("account.ticketLogin", req, SecureApiConfig.config);
        currentRequest = null;
        if (!response.isSuccess() && response.getCode() == 99) {
            response = ApiResponse.error(-5, "网络没有响应，请稍后再试");
        }
        return response;
    }

    /**
     * Builds the ucid login request. With encodeType 0, the password is encoded by
     * CryptoUtils.encrypt(1, ...), and an exception or a blank result ends in an exception
     * carrying the wrong-credentials message. With encodeType 1, the password is passed through as
     * given. Any other type throws.
     */
    private static UcidLoginRequest packLoginData(final LoginRequest loginRequest) throws Exception {
        UcidLoginRequest ucidInfo = new UcidLoginRequest();
        ucidInfo.setAccount(loginRequest.getAccount());
        if (loginRequest.getEncodeType() == 0) {
            try {
                String encodeBibery = CryptoUtils.encrypt(1, loginRequest.getPassword());
                // The exception thrown here is caught by the catch below, which logs and throws a
                // new exception with the same message.
                if (!StringUtils.isNotBlank(encodeBibery)) {
                    throw new Exception("账号或密码错误，请重新输入");
                } else {
                    ucidInfo.setPassword(encodeBibery);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AccountLogger.error("LoginCtrl", "packLoginData", "密码采用RSA加密失败");
                throw new Exception("账号或密码错误，请重新输入");
            }
        } else if (loginRequest.getEncodeType() == 1) {
            ucidInfo.setPassword(loginRequest.getPassword());
        } else {
            AccountLogger.error("LoginCtrl", "packLoginData", "H5传递过来的密码加密类型有误");
            throw new Exception("密码加密类型有误");
        }

        ucidInfo.setClientInfo(loginRequest.getClientInfo());
        // The outgoing request always says encodeType 1, because by this point the password field
        // holds an already-encoded value in both accepted cases.
        ucidInfo.setEncodeType(1);
        String captchaAfeng = loginRequest.getCaptcha();
        // The captcha is added only when it is non-blank, so a blank captcha leaves the request
        // field unset.
        if (StringUtils.isNotBlank(captchaAfeng)) {
            ucidInfo.setCaptcha(captchaAfeng);
        }
        return ucidInfo;
    }

    /**
     * Builds a new history entry for the account and saves it through saveUcidRecord. Along the
     * way it sets AccountState.accountRemembered and savedPassword, which stay true and non-empty
     * only when a stored record with a saved password applies. When rememberPwd is set, the
     * entry's P2 gets either the encrypted password or the literal "noPwd", depending on the
     * branch.
     */
    private static void saveUcidHistory(LoginRequest loginRequest, String encryptedPassword) {
        UcidAccount entry = new UcidAccount();
        String account = loginRequest.getAccount();
        String password = loginRequest.getPassword();
        boolean rememberPwd = loginRequest.isRememberPassword();
        // Both are reset first, so any branch that does not set them leaves false and "".
        AccountState.accountRemembered = false;
        AccountState.savedPassword = "";
        UcidAccount item = findUcidRecord(account);
        // encodeType 1: the entry always gets the account and time. If the existing record had a
        // saved password, the entry keeps the saved flag and AccountState takes the stored P2.
        if (loginRequest.getEncodeType() == 1) {
            entry.setAccount(account);
            entry.setLastLoginTime(System.currentTimeMillis());
            if (item != null && item.isPasswordSaved()) {
                entry.setPasswordSaved(true);
                AccountState.accountRemembered = true;
                AccountState.savedPassword = item.getP2();
                if (rememberPwd) {
                    entry.setP2("noPwd");
                }
            } else {
                if (rememberPwd) {
                    entry.setP2("noPwd");
                }
            }
        } else if (loginRequest.getEncodeType() == 0) {
            // encodeType 0 with no stored record: a new entry holds the encrypted password only
            // when the user asked to remember it and the value is non-blank.
            if (item == null) {
                entry.setAccount(account);
                entry.setLastLoginTime(System.currentTimeMillis());
                if (rememberPwd && StringUtils.isNotBlank(encryptedPassword)) {
                    entry.setP2(encryptedPassword);
                }
            } else if (item.isPasswordSaved()) {
                String savedEncodePd = item.getP2();
                // The stored value is compared only when both it and the plain request password
                // are non-blank. Otherwise the entry is treated like an account with no saved
                // password.
                if (StringUtils.isNotBlank(savedEncodePd) && StringUtils.isNotBlank(password)) {
                    // Compares the stored value with encryptedPassword, the locally encrypted
                    // form of the request's password.
                    if (savedEncodePd.equals(encryptedPassword)) {
                        // 密码匹配正确
                        entry.setAccount(account);
                        entry.setLastLoginTime(System.currentTimeMillis());
                        AccountState.accountRemembered = true;
                        // On a match, the remembered state takes the stored value. The entry's
                        // saved flag and "noPwd" marker are set only when rememberPwd is true.
                        AccountState.savedPassword = savedEncodePd;
                        if (rememberPwd) {
                            entry.setP2("noPwd");
                            entry.setPasswordSaved(true);
                        }
                    } else {
                        // 密码不匹配
                        entry.setAccount(account);
                        entry.setLastLoginTime(System.currentTimeMillis());
                        if (rememberPwd && StringUtils.isNotBlank(encryptedPassword)) {
                            entry.setP2(encryptedPassword);
                        }
                    }
                } else {
                    entry.setAccount(account);
                    entry.setLastLoginTime(System.currentTimeMillis());
                    if (rememberPwd && StringUtils.isNotBlank(encryptedPassword)) {
                        entry.setP2(encryptedPassword);
                    }
                }
            } else {
                entry.setAccount(account);
                entry.setLastLoginTime(System.currentTimeMillis());
                if (rememberPwd && StringUtils.isNotBlank(encryptedPassword)) {
                    entry.setP2(encryptedPassword);
                }
            }
        } else {
            //密码加密类型错误，不记录
            AccountLogger.error("LoginCtrl", "saveUcidHistory", "登录时传递过来的密码加密类型有误，客户端可能被破解");
            // An unknown encode type returns here, so no history entry is written.
            return;
        }
        // The entry is passed to saveUcidRecord, which saves it through the DAO's saveOrUpdate.
        saveUcidRecord(entry);
    }

    private static UcidAccount findUcidRecord(String account) {
        // Returns the ucid history record for the account, which can be null when none is stored.
        return AccountRepository.ucidHistory().findByAccount(account);
    }

    /**
     * 更新ucid登录历史记录
     */
    public static boolean saveUcidRecord(final UcidAccount record) {
        // Sets the stored login type to 0 before saving, saves the sid store, then upserts the
        // record. The result is always true, whatever the saves report.
        ConfigStore.setLoginType(0);
        AccountLogger.debug("LoginCtrl", "saveUcidRecord", "更新ucid登录历史");
        UcidHistoryDao dao = AccountRepository.ucidHistory();
        AccountRepository.sidStore().save();
        dao.saveOrUpdate(record);
        return true;
    }

    /**
     * 该登录方式直接返回成功结果
     */
    private static synchronized ApiResponse unsupportedLogin(LoginRequest loginRequest) {
        // Login type 1 sends no request and returns a success whose data is an empty string.
        return ApiResponse.success("");
    }

    /**
     * 保存sid
     */
    public static synchronized void setCurrentSid(String newSid, int timeout) {
        AccountLogger.debug("LoginCtrl", "setCurrentSid", "保存sid");

        // A null or empty sid is ignored. Otherwise the sid is stored on the current
        // AccountManager2, and loginWithSid is called with the given timeout.
        if (newSid != null && newSid.length() > 0) {
            AccountManager2 acntInfo = BrivoViaClientApplication.getAppInstance().getUserInfo();
            acntInfo.setSid(newSid);
            acntInfo.loginWithSid(newSid, timeout);
        }
    }

    public static void saveSidFromResult(ApiResponse response) {
        // Nothing is stored unless the response succeeded, carries a non-empty sid, and has a
        // timeout above zero. For example, timeout 0 leaves the current sid unchanged.
        if (response != null && response.isSuccess()) {
            JSONObject jsonResp = response.getData();
            String sid = JsonUtils2.optString(jsonResp, "sid", "");
            int timeout = JsonUtils2.optInt(jsonResp, "timeout", 0);
            if (sid == null || sid.length() <= 0 || timeout <= 0) {
                return;
            }
            setCurrentSid(sid, timeout);
        }
    }

    /**
     * On success, saves the returned sid and resets the reconnect, login and ucid-changed flags.
     * When the stored login type is 0, it also writes a ucid record with the new encoded password.
     * A code-133 reply is retried while retry is above zero and the network is up; code 134
     * becomes a security-failure message.
     */
    public static ApiResponse changePassword(int retry, String newPassword, String oldPassword) {
        ChangePasswordRequest reqParam = null;
        try {
            reqParam = buildChangePasswordData(newPassword, oldPassword);
        } catch (Exception e) {
            return ApiResponse.failure(e.getMessage());
        }
        ApiResponse response = HttpClient3.post("account.changePassword", reqParam, PlainApiConfig.config);
        if (response.isSuccess()) {
            saveSidFromResult(response);
            AccountState.reconnecting = false;
            AccountState.loggingIn = false;
            AccountState.ucidChanged = false;
            int accountType = ConfigStore.getLoginType();
            switch (accountType) {
                case 0:
                    AccountManager2 acntInfo = BrivoViaClientApplication.getAppInstance().getUserInfo();
                    UcidAccount item = new UcidAccount();
                    if (StringUtils.isNotBlank(AccountState.account)) {
                        item.setAccount(AccountState.account);
                    } else {
                        // When AccountState has no account, the numeric ucid is used as the record
                        // key.
                        item.setAccount("" + acntInfo.getUcid());
                    }
                    item.setP2(reqParam.getNewPassword());
                    // The record holds the newly encoded password but is marked not saved, and the
                    // remembered state is cleared below.
                    item.setPasswordSaved(false);
                    item.setLastLoginTime(System.currentTimeMillis());
                    JSONObject jsonResp = response.getData();
                    saveUcidRecord(item);
                    AccountState.accountRemembered = false;
                    AccountState.savedPassword = "";
                    break;
                default:
                    break;
            }
        } else if (response.getCode() == 133) {
            if (retry > 0) {
                if (CryptoUtils.isNetworkAvailable()) {
                    response = changePassword(retry - 1, newPassword, oldPassword);
                } else {
                    response = ApiResponse.error(-5, "网络没有响应，请稍后再试");
                }
            } else {
                response = ApiResponse.error(-5, "网络没有响应，请稍后再试");
            }
        } else if (response.getCode() == 134) {
            response = ApiResponse.failure("安全验证失败，请联系客服。");
        }
        return response;
    }

    /**
     * Encodes the old password with CryptoUtils mode 1 and the new one with mode 2. Any failure
     * becomes one generic exception. The request carries the current user's sid and encodeType 1.
     */
    private static ChangePasswordRequest buildChangePasswordData(String newPassword, String oldPassword) throws Exception {
        String oldMd5Pwd = null;
        String newMd5Pwd = null;
        try {
            oldMd5Pwd = CryptoUtils.encrypt(1, oldPassword);
            newMd5Pwd = CryptoUtils.encrypt(2, newPassword);
        } catch (Exception e) {
            AccountLogger.error("LoginCtrl", "constructionChangePasswdData", "构造修改密码请求参数出现异常 " + e.getMessage());
            throw new Exception("构造修改密码请求参数出现异常");
        }
        ChangePasswordRequest reqParam = new ChangePasswordRequest();
        reqParam.setSid(BrivoViaClientApplication.getAppInstance().getUserInfo().getSid());
        reqParam.setNewPassword(newMd5Pwd);
        reqParam.setOldPassword(oldMd5Pwd);
        reqParam.setEncodeType(1);
        return reqParam;
    }

    /**
     * Returns true whenever the server call succeeds, even if the response has no uids array, and
     * false otherwise. Each entry with a non-empty ucid is upserted, marked as saved when it
     * carries a password.
     */
    public static boolean syncUcidHistory() {
        boolean result = false;
        UcidHistoryRequest requestParams = new UcidHistoryRequest();
        ApiResponse response = HttpClient3.post("account.ucidHistoryByDevice", requestParams, PlainApiConfig.config);
        AccountLogger.debug("LoginCtrl", "syncUcidHistoryRemote", "从sdk服务器获取手机登录历史记录,结果：" + response.isSuccess() + ", 响应码：" + response.getCode());
        if (response.isSuccess()) {
            JSONObject jsonResp = response.getData();
            JSONArray uids = JsonUtils2.optJsonArray(jsonResp, "uids");
            if (uids != null) { // 有数据
                JSONObject jsonObject = null;
                // 从数组末尾开始倒序保存
                for (int index = 0; index < uids.length(); index++) {
                    try {
                        jsonObject = uids.getJSONObject(uids.length() - index - 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        jsonObject = null;
                    }
                    String uid = JsonUtils2.optString(jsonObject, "ucid", "");
                    String encodePass = JsonUtils2.optString(jsonObject, "password", "");
                    if (uid != null && uid.length() > 0) {
                        // 保存到本地uid登录历史记录
                        UcidAccount item = new UcidAccount();
                        item.setAccount(uid);
                        item.setP2(encodePass);
                        item.setLastLoginTime(System.currentTimeMillis());
                        if (encodePass != null && encodePass.length() > 0) {
                            item.setPasswordSaved(true);
                        } else {
                            item.setPasswordSaved(false);
                        }
                        AccountRepository.ucidHistory().saveOrUpdate(item);
                    }
                }
                // The sid store is saved once after the loop, and only when a uids array was
                // present.
                AccountRepository.sidStore().save();
            }
            result = true;
        }
        return result;
    }

    /**
     * 获取本地保存的历史登录记录信息
     */
    public static String getHistoryValue(String key, int loginType) {
        // Returns "" for an unknown login type or when no record is found. Type 0 gives the ucid
        // record's P2, 1 the platform account info, 3 the stored ticket, and 301 the stored QQ
        // open id, with null turned into "".
        String value = "";
        switch (loginType) {
            case 0:
                UcidHistoryDao ucidDao = AccountRepository.ucidHistory();
                UcidAccount item = ucidDao.findByAccount(key);
                if (item != null) {
                    value = item.getP2();
                }
                break;
            case 1:
                PlatformAccount platformItem = AccountRepository.platformHistory().findByAccount(key);
                if (platformItem != null) {
                    value = platformItem.getAccountInfo();
                }
                break;
            case 3:
                AccountHistoryDao historyDao = AccountRepository.accountHistory();
                AccountTicket ticketItem = historyDao.findByAccount(key);
                if (ticketItem != null) {
                    value = ticketItem.getTicket();
                }
               break;
            case 301:
                String qqOpenID = ConfigStore.getQqOpenId();
                if (qqOpenID == null) {
                    qqOpenID = "";
                }
                value = qqOpenID;
                break;
        }
        return value;
    }

    public static void cancelTimer() {
        // Safe to call repeatedly: the timer is cancelled once and then set to null.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private static void updateCaptchaAccount(String account, boolean isCheckCaptcha) {
        // The set is created on first use, and each call then adds or removes one account.
        if (captchaAccounts == null) {
            captchaAccounts = Collections.synchronizedSet(new HashSet<String>());
        }
        if (isCheckCaptcha) {
            // 将用户名加入集合中
            if (!captchaAccounts.contains(account)) {
                captchaAccounts.add(account);
            }
        } else {
            // 将用户名从集合中移除
            if (captchaAccounts.contains(account)) {
                captchaAccounts.remove(account);
            }
        }
    }

    public static boolean isNeedCaptcha(String account) {
        // Returns false when the set has not been created yet or the account is blank. Otherwise
        // it reports whether the last ucid login flagged this account.
        boolean result = false;
        if (captchaAccounts == null) {
            AccountLogger.debug("LoginCtrl", "isNeedCaptcha", "checkCaptchaAccounts is null");
        } else if (StringUtils.isBlank(account)) {
            AccountLogger.debug("LoginCtrl", "isNeedCaptcha", "account is null");
        } else {
            result = captchaAccounts.contains(account);
        }
        return result;
    }

    public static ApiResponse sendSmsCode(String mobile, String captcha) {
        SmsCodeRequest req = new SmsCodeRequest();
        req.setMobile(mobile);
        // The captcha is sent only when it is non-blank.
        if (StringUtils.isNotBlank(captcha)) {
            req.setCaptcha(captcha);
        }
        ApiResponse response = HttpClient3.post("account.sendSmsCode", req, SecureApiConfig.config);
        AccountLogger.info("LoginCtrl", "sendSmsCode", "请求发送短信验证码，手机号：" + mobile + ",响应码：" + response.getCode());
        // Code 99 is remapped whether or not the rest of the response reports success.
        if (response.getCode() == 99) {
            response = ApiResponse.error(-5, "网络没有响应，请稍后再试");
        }
        return response;
    }

    /**
     * Sends an SMS-code login with the account as the mobile number. On success, applyLoginResult
     * updates the shared state, then the ticket from the response is saved as login type 3
     * history. A JSONException from a missing sid or timeout skips the history save. On failure,
     * only code 99 is remapped.
     */
    private static synchronized ApiResponse mobileLogin(final LoginRequest loginRequest, boolean has301) {
        SmsLoginRequest req = new SmsLoginRequest();
        req.setMobile(loginRequest.getAccount());
        req.setSmsCode(loginRequest.getSmsCode());
        req.setCaptcha(loginRequest.getCaptcha());
        req.setEncodeFlag(SmsLoginRequest.encodeFlag(true));
        currentRequest = new HttpClient3();
        ApiResponse response = currentRequest.send("account.smsCodeLogin", req, SecureApiConfig.config);
        currentRequest = null;
        AccountLogger.info("LoginCtrl", "mobileLogin", "执行mobile登录，手机号：" + loginRequest.getAccount() + ",登录结果：" + response.getCode() + ",登录响应码：" + response.getCode());
        if (response.isSuccess()) {
            loginInProgress = false;
            if (ConfigStore.isLoggedOut()) {
                ConfigStore.setLoggedOut(false);
            }
            JSONObject data = response.getData();
            try {
                BrivoViaClientApplication.getAppInstance().getUserInfo();
                applyLoginResult(loginRequest, data);
                // optString returns "" when the response has no ticket, so an empty ticket can be
                // stored.
                String ticket = data.optString("ticket");
                // 同步保存ticket与手机号码信息
                saveAccountHistory(loginRequest.getAccount(), ticket, 3);
            } catch (JSONException e) {
                AccountLogger.error("LoginCtrl", "mobileLogin", data.toString());
            }
        } else {
            if (response.getCode() == 99) {
                response = ApiResponse.error(-5, "网络没有响应，请稍后再试");
            }
        }
        return response;
    }

    /**
     * 存储用户登录的 TICKET 历史账户记录
     */
    private static boolean saveAccountHistory(String key, String value, int loginType) {
        // Sets the stored login type and last account, then writes a ticket record with status
        // "A". Both the DAO save and the sid store save always run, and the result is true only
        // when both report success.
        boolean result = false;
        AccountLogger.debug("LoginCtrl", "saveAccountHistory", "更新登录历史");
        ConfigStore.setLoginType(loginType);
        ConfigStore.setLastAccount(key);
        AccountTicket item = new AccountTicket();
        item.setAccount(key);
        item.setTicket(value);
        item.setStatus("A");
        item.setLastLoginTime(System.currentTimeMillis());
        AccountHistoryDao historyDao = AccountRepository.accountHistory();
        SidStore sidStore = AccountRepository.sidStore();
        boolean recordSaved = historyDao.saveRecord(item);
        boolean sidSaved = sidStore.save();
        result = recordSaved && sidSaved;
        return result;
    }

    /**
     * Same flow as mobileLogin, except the history keeps the ticket and login type from the
     * request rather than a ticket from the response.
     */
    private static synchronized ApiResponse ticketLoginAndSave(final LoginRequest loginRequest, boolean has301) {
        TicketLoginRequest req = new TicketLoginRequest();
        req.setAccount(loginRequest.getAccount());
        req.setTicket(loginRequest.getTicket());
        req.setCaptcha(loginRequest.getCaptcha());
        currentRequest = new HttpClient3();
        ApiResponse response = currentRequest.send("account.ticketLogin", req, SecureApiConfig.config);
        currentRequest = null;
        AccountLogger.info("LoginCtrl", "ticketLogin", "执行ticket登录，账号：" + loginRequest.getAccount() + ",登录结果：" + response.getCode() + ",登录响应码：" + response.getCode());
        if (response.isSuccess()) {
            loginInProgress = false;
            if (ConfigStore.isLoggedOut()) {
                ConfigStore.setLoggedOut(false);
            }
            JSONObject data = response.getData();
            try {
                BrivoViaClientApplication.getAppInstance().getUserInfo();
                applyLoginResult(loginRequest, data);
                saveAccountHistory(loginRequest.getAccount(), loginRequest.getTicket(), loginRequest.getLoginType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (response.getCode() == 99) {
                response = ApiResponse.error(-5, "网络没有响应，请稍后再试");
            }
        }
        return response;
    }

    /**
     * On success, stores login type 301, the QQ token, the returned ticket and nickname, then
     * applies the common login result. Failure codes 10, 139 and 140 clear the stored QQ ticket,
     * and code 99 becomes the -5 no-response error.
     */
    private static synchronized ApiResponse qqLogin(LoginRequest loginRequest, boolean has301) {
        QqLoginRequest req = new QqLoginRequest();
        req.setToken(loginRequest.getToken());
        req.setTicket(loginRequest.getTicket());
        currentRequest = new HttpClient3();
        ApiResponse response = currentRequest.send("account.qqLogin", req, SecureApiConfig.config);
        currentRequest = null;
        AccountLogger.debug("LoginCtrl", "qqLogin", "执行qq号登录，登录结果：" + response.getCode() + ",登录响应码：" + response.getCode());
        if (response.isSuccess()) {
            loginInProgress = false;
            if (ConfigStore.isLoggedOut()) {
                ConfigStore.setLoggedOut(false);
            }
            JSONObject data = response.getData();
            try {
                ConfigStore.setLoginType(301);
                ConfigStore.setQqToken( loginRequest.getToken() );
                ConfigStore.setQqTicket(data.optString("ticket"));
                ConfigStore.setQqNickName(data.optString("nickName"));
                // Overwrites the caller's request account with the returned ucid as text, so
                // AccountState.account becomes that ucid; it is "0" when the key is missing.
                loginRequest.setAccount(String.valueOf(data.optInt("ucid")));
                applyLoginResult(loginRequest, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (response.getCode() == 10 ||
                    response.getCode() == 139 ||
                    response.getCode() == 140) {
                // 清除本地存储的TICKET 字段
                ConfigStore.setQqTicket("");
            }
            if (response.getCode() == 99) {
                response = ApiResponse.error(-5, "网络没有响应，请稍后再试");
            }
        }
        return response;
    }

    /**
     * Shared success step for SMS, ticket and QQ logins. The ucid is read with optInt, so it is 0
     * when missing. The sid and timeout are read strictly, so a missing key throws to the caller
     * before the AccountState fields and updateState are set.
     */
    private static void applyLoginResult(LoginRequest loginRequest, JSONObject data) throws JSONException {
        AccountManager2 acntInfo = BrivoViaClientApplication.getAppInstance().getUserInfo();
        int ucid = data.optInt("ucid");
        acntInfo.setUcid(ucid);
        acntInfo.setAccount(loginRequest.getAccount());
        AccountState.source = "示例平台";
        acntInfo.setUserName(data.optString("nickName"));
        acntInfo.setLastLoginType(loginRequest.getLoginType());
        setCurrentSid(data.getString("sid"), data.getInt("timeout"));
        AccountState.loginRequest = loginRequest;
        AccountState.account = loginRequest.getAccount();
        AccountState.reconnecting = false;
        AccountState.loggingIn = false;
        // Same rule as ucLogin: ucidChanged is set only when an earlier nonzero ucid differs from
        // the new one.
        if (AccountState.lastUcid != ucid && AccountState.lastUcid != 0) {
            AccountState.ucidChanged = true;
        } else {
            AccountState.ucidChanged = false;
        }
        AccountState.lastUcid = ucid;
        AccountManager.getInstance().updateState();
    }
}
