/*
 * Login-result callback that opens the forum messages page through UserInfoView.openMessages once
 * the prompted login succeeds.
 */
package unnamed;

import org.json.JSONObject;

class MessagesCallback extends JsonResultCallback2 {
    final UserInfoView userInfoView;

    MessagesCallback(UserInfoView userInfoView, LoginInfo loginInfo) {
        super(loginInfo);
        this.userInfoView = userInfoView;
    }

    @Override
    public void handleResult(boolean success, String message, JSONObject data) {
        // A failed login changes nothing; message and data are unused.
        if (success) {
            this.userInfoView.openMessages();
        }
    }
}
