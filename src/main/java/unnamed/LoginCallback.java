package unnamed;

import android.view.View;

/**
 * Handles the login reply and owns the loading dialog created in createLoginCallback.
 */
class LoginCallback implements RequestCallback<ApiResult, LoginRequest> {
    final LoginFragment owner;
    final LoadingDialog2 loadingDialog;

    LoginCallback(LoginFragment fragment, LoadingDialog2 dialog) {
        this.owner = fragment;
        this.loadingDialog = dialog;
    }

    @Override
    public void onStart() {
        DialogUtils.dismissDialog(loadingDialog);
    }

    @Override
    public void onFinish() {
        DialogUtils.cancelDialog(loadingDialog);
    }

    @Override
    public void onResult(ApiResult data, LoginRequest request) {
        if (data.isSuccess()) {
            // Cleared first so back presses stop being intercepted. The page then closes and
            // LOGINED is sent with the request's source.
            this.owner.loginInfoPresent = false;
            ToastUtils2.showMessage("登录成功", ToastUtils2.ToastType.SUCCESS);
            if (UserSession.isLoggedIn()) {
                UserSession.setManualSwitch(false);
            }
            this.owner.goBack();
            AccountManager2.getInstance().notifyAccountStateChanged(AccountStatus.LOGINED, request.getSource());
        } else {
            CaptchaGarnisher captchaGarnisher = new CaptchaGarnisher(this.owner.captchaContainer, request.getCaptchaUrl(), LoginType.Login);
            // Codes 13 and 12 show the captcha area. Per the toasts, 13 asks for a captcha and 12
            // reports a wrong one.
            if ((data.getCode() == 13) || (data.getCode() == 12)) {
                TaskRunner.post(new ShowHintRunnable(this, captchaGarnisher));
                if (data.getCode() == 13) {
                    ToastUtils2.showMessage("请输入验证码!");
                } else {
                    ToastUtils2.showMessage("验证码输入错误!");
                }
            } else if (data.getCode() == 101) {
                // Code 101 shows the captcha again only if it was already visible. The stored
                // password is dropped and the field emptied for retyping.
                if (this.owner.captchaContainer.getVisibility() == View.VISIBLE) {
                    TaskRunner.post(new ShowWarningRunnable(this, captchaGarnisher));
                }
                this.owner.setUsernameMode(false);
                this.owner.setPassword("");
                ToastUtils2.showMessage("密码错误，请重新输入");
            } else {
                ToastUtils2.showMessage(data != null ? data.getMessage() : "登录调用失败!");
            }
            // Every failure sends UNLOGINED and refocuses the first empty field.
            AccountManager2.getInstance().notifyAccountStateChanged(AccountStatus.UNLOGINED, request.getSource());
            this.owner.focusEmptyField();
        }

    }
}
