/*
 * Login result callback: a successful login runs the deferred action; any other outcome calls
 * onCancel on the cancel callback, if one was given, so the waiting caller either proceeds or
 * hears a cancel.
 */
package unnamed;

import org.json.JSONObject;

final class AuthCallback extends JsonResultCallback2 {
    final CheckPostRequester.CheckPostCallback callback;
    final Runnable onLoggedIn;

    AuthCallback(LoginInfo loginInfo, Runnable actionAfterLogin, CheckPostRequester.CheckPostCallback cancelable) {
        super(loginInfo);
        this.onLoggedIn = actionAfterLogin;
        this.callback = cancelable;
    }

    @Override
    public void handleResult(boolean success, String msg, JSONObject json) {
        if (success) {
            this.onLoggedIn.run();
        } else if (this.callback != null) {
            this.callback.onCancel();
        }
    }
}
