/*
 * Handles the sign-in request sent from RegisterSuccessFragment. It shows the loading dialog at
 * start and cancels it at finish. On success it clears the manual switch when a login request is
 * pending, blocks the fragment's back check, leaves the page and broadcasts LOGINED with the
 * request's source. On failure it shows a toast chosen by the error code and broadcasts UNLOGINED.
 */
package unnamed;

class LoginCallback4 implements RequestCallback2<ApiResponse, LoginRequest> {
    final RegisterSuccessFragment fragment;
    final LoadingDialog loadingDialog;

    LoginCallback4(RegisterSuccessFragment fragment, LoadingDialog loadingDialog) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onStart() {
        // The dialog is shown through a task posted to TaskExecutor rather than directly from this
        // callback.
        TaskExecutor.post(new ShowDialogTask(this.loadingDialog));
    }

    @Override
    public void onFinish() {
        UiHelper.cancelDialog(this.loadingDialog);
    }

    @Override
    public void onResult(ApiResponse response, LoginRequest request) {
        if (response.isSuccess()) {
            if (LoginManager.isRequestPending()) {
                LoginManager.setManualSwitch(false);
            }
            // Cleared before goBack so that isAvailable already reports false while the page is
            // leaving.
            fragment.allowBack = false;
            this.fragment.goBack();
            AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.LOGINED, request.getSource());
        } else {

            // Codes 13 and 12 show the server's own message, code 101 shows a fixed password text,
            // and any other code also shows the server message.
            if (response.getCode() == 13){
                ToastUtil.showMessage(response.getMessage());

            } else if (response.getCode() == 12){
                ToastUtil.showMessage(response.getMessage());

            } else if (response.getCode() == 101){
                ToastUtil.showMessage("密码错误，请重新输入");
            } else {
                ToastUtil.showMessage(response != null ? response.getMessage() : "登录调用失败!");
            }
            AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, request.getSource());
        }
    }
}
