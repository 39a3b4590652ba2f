/*
 * Login callback for the favorite row: after a successful login it runs the menu's favorite toggle
 * again, and any other result does nothing.
 */
package unnamed;

import org.json.JSONObject;

class FavoriteLoginCallback extends JsonResultCallback2 {
    final MenuPopupWindow menu;

    FavoriteLoginCallback(MenuPopupWindow menu, LoginInfo params) {
        super(params);
        this.menu = menu;
    }

    @Override
    public void handleResult(boolean success, String message, JSONObject data) {
        if (success) {
            menu.handleFavoriteClick();
        }
    }
}
