/*
 * Handles a sign-in reply for LoginFragment, showing its loading dialog on start and cancelling it
 * on finish. Success clears loginInfoPresent, leaves the page and reports LOGINED with the request
 * source. Failure picks a message and a captcha step by reply code, then reports UNLOGINED and
 * refocuses the first empty field.
 */
package unnamed;

import android.view.View;

class LoginCallback implements RequestCallback2<ApiResponse, LoginRequest> {
    final LoginFragment owner;
    final LoadingDialog loadingDialog;

    LoginCallback(LoginFragment fragment, LoadingDialog dialog) {
        this.owner = fragment;
        this.loadingDialog = dialog;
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
    public void onResult(ApiResponse response, LoginRequest request) {
        if (response.isSuccess()) {
            // Clearing this makes LoginFragment.interceptBackPress return false from now on.
            this.owner.loginInfoPresent = false;
            ToastUtil.showMessageWithLevel("登录成功", ToastUtil.Level.SUCCESS);
            if (LoginManager.isRequestPending()) {
                LoginManager.setManualSwitch(false);
            }
            this.owner.goBack();
            AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.LOGINED, request.getSource());
        } else {
            CaptchaGarnisher captchaGarnisher = new CaptchaGarnisher(this.owner.captchaContainer, request.getAccount(), LoginAction.Login);
            // Code 13 asks for a captcha and code 12 reports a wrong one; both show the captcha
            // area through a posted runnable.
            if ((response.getCode() == 13) || (response.getCode() == 12)) {
                TaskExecutor.post(new ShowHintRunnable(this, captchaGarnisher));
                if (response.getCode() == 13) {
                    ToastUtil.showMessage("请输入验证码!");
                } else {
                    ToastUtil.showMessage("验证码输入错误!");
                }
            } else if (response.getCode() == 101) {
                // After code 101 the captcha area is shown again only if it was already visible.
                if (this.owner.captchaContainer.getVisibility() == View.VISIBLE) {
                    TaskExecutor.post(new ShowWarningRunnable(this, captchaGarnisher));
                }
                // Stored mode is dropped before the password is cleared, so setPassword writes the
                // empty string into typedPassword rather than savedPassword, and the field is
                // emptied.
                this.owner.setSavedPasswordMode(false);
                this.owner.setPassword("");
                ToastUtil.showMessage("密码错误，请重新输入");
            } else {
                ToastUtil.showMessage(response != null ? response.getMessage() : "登录调用失败!");
            }
            AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, request.getSource());
            this.owner.focusEmptyField();
        }

    }
}
