package unnamed;

import org.json.JSONObject;

/**
 * Login callback started from settings. handleResult is empty, so the page does not refresh after
 * login.
 */
class SettingsCallback extends JsonResultCallback2 {
    final SettingsFragment settingsFragment;
    SettingsCallback(SettingsFragment settingsFragment, LoginInfo info) {
        super(info);
        this.settingsFragment=settingsFragment;
    }

    @Override
    public void handleResult(boolean result, String message, JSONObject data) {

    }
}
