package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Account settings kept in the "account_config" preferences: the last login type and the last
 * account of each type, the si from the system config, the QQ login, the device verify code and
 * the automatic-login switches.
 */
public class ConfigStore {
    private static SharedPreferences prefs() {
        return AccountState.app.getSharedPreferences("account_config", Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** 0 account and password, 3 SMS or ticket, 301 QQ; -1 before any login. */
    public static int getLoginType() {
        return prefs().getInt("login_type", -1);
    }

    public static void setLoginType(int loginType) {
        prefs().edit().putInt("login_type", loginType).apply();
    }

    /** The account last used with this login type, or "". */
    public static String getLastAccount(int loginType) {
        return prefs().getString("last_account_" + loginType, "");
    }

    /** Records the account under the current login type. */
    public static void setLastAccount(String account) {
        put("last_account_" + getLoginType(), account);
    }

    public static void setLastUcidAccount(String account) {
        put("last_account_0", account);
    }

    public static boolean isLoggedOut() {
        return prefs().getBoolean("logged_out", false);
    }

    public static void setLoggedOut(boolean loggedOut) {
        put("logged_out", loggedOut);
    }

    public static boolean isForceManualLogin() {
        return prefs().getBoolean("force_manual_login", false);
    }

    public static void setForceManualLogin(boolean force) {
        put("force_manual_login", force);
    }

    public static boolean isAutoLoginEnabled() {
        return prefs().getBoolean("auto_login", true);
    }

    public static boolean isAutoLoginDisabled() {
        return !isAutoLoginEnabled();
    }

    public static boolean hasSi() {
        return StringUtils.isNotEmpty(getSi());
    }

    public static String getSi() {
        return prefs().getString("si", "");
    }

    public static void setSi(String si) {
        put("si", si);
    }

    public static String getConfigDigest() {
        return prefs().getString("config_digest", "");
    }

    public static void setConfigDigest(String digest) {
        put("config_digest", digest);
    }

    public static String getDeviceVerifyCode() {
        return prefs().getString("device_verify_code", "");
    }

    public static void setDeviceVerifyCode(String code) {
        put("device_verify_code", code);
    }

    public static String getQqOpenId() {
        return prefs().getString("qq_open_id", null);
    }

    public static void setQqToken(String token) {
        put("qq_token", token);
    }

    public static void setQqTicket(String ticket) {
        put("qq_ticket", ticket);
    }

    public static void setQqNickName(String nickName) {
        put("qq_nick_name", nickName);
    }

    /**
     * Drops every account setting; the device verify code is set again by its caller.
     */
    public static void clearUserData() {
        prefs().edit().clear().apply();
    }

    /** Writes the settings to disk now. */
    public static void persist() {
        prefs().edit().commit();
    }
}
