/*
 * Registers an account through RegisterController.registerAccount. On success it records a sign-up
 * event before reporting the response, with null data, to the callback.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

final class SignUpTask implements Runnable {
    final RequestCallback2 callback;
    final RegisterForm request;

    SignUpTask(RequestCallback2 callback, RegisterForm request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        if (NetworkUtils2.isConnected()) {
            callback.onStart();
            ApiResponse response = RegisterController.registerAccount(1, request);
            if (response.isSuccess()) {
            	// Same format as the sign-in event; for example login type X and ucid 123 give
            	// "signupsuccess`X`123`".
            	String eventId = String.format("signupsuccess`%s`%d`", LoginManager.getLoginType(), BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid());
            	AccountManager.getInstance().trackEvent(eventId);
            }

            callback.onFinish();
            callback.onResult(response, null);
        } else {
            // 没有网络提示
            callback.onFinish();
            // Offline, onStart is skipped and a code -3 response is returned.
            callback.onResult(ApiResponse.of(-3, "\u6ca1\u6709\u7f51\u7edc\uff01"), null);
        }
    }
}
