/*
 * Login-result callback that re-renders the user panel through refreshUserInfo once a login
 * started from the avatar or login entry succeeds.
 */
package unnamed;

import org.json.JSONObject;

class CheckInCallback extends JsonResultCallback2 {
    final UserInfoView userInfoView;

    CheckInCallback(UserInfoView userInfoView, LoginInfo loginInfo) {
        super(loginInfo);
        this.userInfoView = userInfoView;
    }

    @Override
    public void handleResult(boolean success, String message, JSONObject data) {
        // On failure nothing happens; message and data are ignored.
        if (success) {
            this.userInfoView.refreshUserInfo();
        }
    }
}
