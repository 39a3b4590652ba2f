package unnamed;

/**
 * No success check: any response goes to onResult. Offline, onStart is skipped and a -3 result is
 * reported.
 */
final class LoginByTokenTask implements Runnable {
    final RequestCallback2 callback;
    final String account;
    final String password;

    LoginByTokenTask(RequestCallback2 callback, String account, String password) {
        this.callback = callback;
        this.account = account;
        this.password = password;
    }

    @Override
    public void run() {
        if (NetworkUtils2.isConnected()) {

            callback.onStart();
            ApiResponse response = LoginController.sendSmsCode(account, password);
            callback.onFinish();
            callback.onResult(response, null);
        } else {
            // 没有网络提示
            callback.onFinish();
            callback.onResult(ApiResponse.of(-3, "\u6ca1\u6709\u7f51\u7edc\uff01"), null);
        }
    }
}
