/*
 * Logs in with LoginController.login. On success it records a sign-in event and requests
 * user-center info, then reports the response with the original request to the callback.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

final class SignInTask implements Runnable {
    final RequestCallback2 callback;
    final LoginRequest request;

    SignInTask(RequestCallback2 callback, LoginRequest request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        if (NetworkUtils2.isConnected()) {
            callback.onStart();
            //开始登陆操作
            ApiResponse response = LoginController.login(request);
            if (response.isSuccess()) {
            	// The event id is backtick-separated; for example login type X and ucid 123 give
            	// "signinsuccess`X`123`".
            	String eventId = String.format("signinsuccess`%s`%d`", LoginManager.getLoginType(), BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid());
            	AccountManager.getInstance().trackEvent(eventId);
            	
            	JsBridgeRouter.requestUserCenterInfo(true, "login");
            }
            callback.onFinish();
            callback.onResult(response, request);
        } else {
            // 没有网络提示
            callback.onFinish();
            // Offline, onStart is skipped and a code -3 response is returned, still paired with
            // the request.
            callback.onResult(ApiResponse.of(-3, "\u6ca1\u6709\u7f51\u7edc\uff01"), request);
        }
    }
}
