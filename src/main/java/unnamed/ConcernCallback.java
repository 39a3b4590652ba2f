/*
 * Login-result callback that opens the page behind UserInfoView.openMyConcern once the login
 * prompted by that entry succeeds.
 */
package unnamed;

import org.json.JSONObject;

class ConcernCallback extends JsonResultCallback2 {
    final UserInfoView userInfoView;

    ConcernCallback(UserInfoView userInfoView, LoginInfo loginInfo) {
        super(loginInfo);
        this.userInfoView = userInfoView;
    }

    @Override
    public void handleResult(boolean success, String message, JSONObject data) {
        // A failed login changes nothing; message and data are unused.
        if (success) {
            this.userInfoView.openMyConcern();
        }
    }
}
