/*
 * Login-result callback that opens the gift page through UserInfoView.openMyGift once the login
 * prompted by the my_gift_lv entry succeeds.
 */
package unnamed;

import org.json.JSONObject;

class MyGiftCallback extends JsonResultCallback2 {
    final UserInfoView userInfoView;

    MyGiftCallback(UserInfoView userInfoView, LoginInfo loginInfo) {
        super(loginInfo);
        this.userInfoView = userInfoView;
    }

    @Override
    public void handleResult(boolean success, String message, JSONObject data) {
        // A failed login changes nothing; message and data are unused.
        if (success) {
            this.userInfoView.openMyGift();
        }
    }
}
