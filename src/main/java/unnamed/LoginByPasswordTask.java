/*
 * Changes the password through LoginController.changePassword and reports to the callback. When
 * connected the order is onStart, onFinish, onResult; offline, onStart is skipped and a code -3
 * response is returned.
 */
package unnamed;

final class LoginByPasswordTask implements Runnable {
    final RequestCallback2 callback;
    final String oldPassword;
    final String newPassword;

    LoginByPasswordTask(RequestCallback2 callback, String oldPassword, String newPassword) {
        this.callback = callback;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public void run() {
        if (NetworkUtils2.isConnected()) {
            callback.onStart();
            // The first argument is 1, and the new password is passed before the old one.
            ApiResponse response = LoginController.changePassword(1, newPassword, oldPassword);
            if (response != null && response.isSuccess()) {
                callback.onFinish();
                callback.onResult(response, null);
            } else {
                callback.onFinish();
                callback.onResult(response, null);
            }
        } else {
            // 没有网络提示
            callback.onFinish();
            callback.onResult(ApiResponse.of(-3, "\u6ca1\u6709\u7f51\u7edc\uff01"), null);
        }
    }
}
