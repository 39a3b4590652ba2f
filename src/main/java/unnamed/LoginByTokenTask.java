/*
 * Asks LoginController to send an SMS code for the mobile number and captcha, then reports through
 * onFinish and onResult. Offline, onStart is skipped and a code -3 response is returned.
 */
package unnamed;

final class LoginByTokenTask implements Runnable {
    final RequestCallback2 callback;
    final String mobile;
    final String captcha;

    LoginByTokenTask(RequestCallback2 callback, String mobile, String captcha) {
        this.callback = callback;
        this.mobile = mobile;
        this.captcha = captcha;
    }

    @Override
    public void run() {
        if (NetworkUtils2.isConnected()) {

            callback.onStart();
            ApiResponse response = LoginController.sendSmsCode(mobile, captcha);
            callback.onFinish();
            callback.onResult(response, null);
        } else {
            // 没有网络提示
            callback.onFinish();
            callback.onResult(ApiResponse.of(-3, "\u6ca1\u6709\u7f51\u7edc\uff01"), null);
        }
    }
}
