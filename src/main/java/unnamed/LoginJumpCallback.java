/*
 * Login callback for the message row: after a successful login it runs the menu's message action
 * again, and other results are ignored.
 */
package unnamed;

import org.json.JSONObject;

class LoginJumpCallback extends JsonResultCallback2 {
    final MenuPopupWindow menu;

    LoginJumpCallback(MenuPopupWindow menu, LoginInfo params) {
        super(params);
        this.menu = menu;
    }

    @Override
    public void handleResult(boolean success, String message, JSONObject data) {
        if(success) {
            menu.handleMessageClick();
        }
    }
}
