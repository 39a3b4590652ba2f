/*
 * The base of login-result receivers: it keeps the LoginInfo given at construction and requires
 * dispatchResult for each result's success flag, message and JSON data.
 */
package unnamed;

import org.json.JSONObject;

public abstract class LoginCallback3 {
    protected LoginInfo loginInfo;

    protected LoginCallback3(LoginInfo info) {
        loginInfo = info;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public abstract void dispatchResult(boolean success, String message, JSONObject data);
}
