/*
 * Handles a password sign-in request sent by UcidLoginPage: it shows the loading dialog on start
 * and cancels it on finish. Success closes the page and reports LOGINED with the request's source.
 * Each failure branch ends by reporting UNLOGINED and scheduling the page's delayed refresh.
 */
package unnamed;

class PasswordLoginCallback implements RequestCallback2<ApiResponse, LoginRequest> {
    final UcidLoginPage page;
    final LoadingDialog loadingDialog;

    PasswordLoginCallback(UcidLoginPage page, LoadingDialog loadingDialog) {
        this.page = page;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onStart() {
        TaskExecutor.post(new ShowDialogTask(loadingDialog));
    }

    @Override
    public void onFinish() {
        UiHelper.cancelDialog(loadingDialog);
    }

    @Override
    public void onResult(ApiResponse response, LoginRequest loginRequest) {
        if (response.isSuccess()) {
            ToastUtil.showMessageWithLevel("登录成功", ToastUtil.Level.SUCCESS);
            LoginManager.setLoginOk(false);
            page.goBack();
            AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.LOGINED, loginRequest.getSource());
        } else {
            CaptchaGarnisher captchaGarnisher = new CaptchaGarnisher(
                    page.captchaLayout,
                    loginRequest.getAccount(),
                    LoginAction.Login);
            // Codes 13 and 12 both reveal the captcha row and load a captcha for the same account;
            // only the toast text differs.
            if (response.getCode() == 13 || response.getCode() == 12) {
                TaskExecutor.execute(new RetryPasswordLoginRunnable(this, captchaGarnisher, loginRequest));

                if (response.getCode() == 13)
                    ToastUtil.showMessage("请输入验证码!");
                else ToastUtil.showMessage("验证码输入错误!");
            } else {
                if (response.getCode() == 101) {
                    // Saved mode is turned off first, so setPassword empties passwordInputCache
                    // rather than passwordCache.
                    page.setSavedPasswordMode(false);
                    page.setPassword("");
                    ToastUtil.showMessage("密码错误，请重新输入");
                    // A visible captcha row is cleared and hidden again, so the next attempt
                    // starts without one.
                    if (page.captchaLayout != null && page.captchaLayout.isShown()) {
                        TaskExecutor.execute(new ClearPasswordIfShownRunnable(this));
                        page.setCaptchaVisible(false);
                    }
                } else ToastUtil.showMessage(response != null ? response.getMessage() : "登录调用失败!");
            }
            AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, loginRequest.getSource());
            page.scheduleRefresh();
        }
    }
}
