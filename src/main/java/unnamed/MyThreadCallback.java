/*
 * Login-result callback that opens the my_thread page through UserInfoView.openMyThread once the
 * login prompted by the my_halo entry succeeds.
 */
package unnamed;

import org.json.JSONObject;

class MyThreadCallback extends JsonResultCallback2 {
    final UserInfoView userInfoView;

    MyThreadCallback(UserInfoView userInfoView, LoginInfo loginInfo) {
        super(loginInfo);
        this.userInfoView = userInfoView;
    }

    @Override
    public void handleResult(boolean success, String message, JSONObject data) {
        // A failed login changes nothing; message and data are unused.
        if (success) {
            this.userInfoView.openMyThread();
        }
    }
}
