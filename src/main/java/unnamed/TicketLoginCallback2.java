/*
 * Handles the result of a login request started from AccountLoginFragment2, much as
 * PasswordLoginCallback does, but with LoginAction.TicketLogin and null checks on the response. A
 * null response counts as failure and falls through to the last toast branch. Codes 13 and 12 load
 * a captcha, and codes 139 and 140 hand the account to page 1044 as a phone number unless a flag
 * blocks it.
 */
package unnamed;

import app.velritia.cn.biz.account.common.FragmentArgs;

import org.json.JSONException;
import org.json.JSONObject;

class TicketLoginCallback2 implements RequestCallback2<ApiResponse, LoginRequest> {
    final AccountLoginFragment2 page;
    final LoadingDialog loadingDialog;

    TicketLoginCallback2(AccountLoginFragment2 page, LoadingDialog loadingDialog) {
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
        // Success closes the page and reports LOGINED with the request's source.
        if (response != null && response.isSuccess()) {
            ToastUtil.showMessageWithLevel("登录成功", ToastUtil.Level.SUCCESS);
            LoginManager.setLoginOk(false);
            page.goBack();
            AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.LOGINED, loginRequest.getSource());
        } else {
            CaptchaGarnisher captchaGarnisher = new CaptchaGarnisher(
                    page.captchaLayout,
                    loginRequest.getAccount(),
                    LoginAction.TicketLogin);
            if (response != null && (response.getCode() == 13 || response.getCode() == 12)) {
                TaskExecutor.execute(new TicketLoginRetryRunnable(this, captchaGarnisher, loginRequest));

                if (response.getCode() == 13)
                    ToastUtil.showMessage("请输入验证码!");
                else ToastUtil.showMessage("验证码输入错误!");
            } else {
                if (response != null && (response.getCode() == 139 || response.getCode() == 140)) {
                    // When the disableSmsCode flag is set, only a toast is shown and no page
                    // opens.
                    if (FlagStore.getFlag("disableSmsCode")) {
                        ToastUtil.showMessage("很抱歉，手机号登录暂不可用");
                    } else {
                        // If put fails, the exception is only printed and the partly filled JSON
                        // is still passed on.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("phonenum", loginRequest.getAccount());
                            json.put("isNeedCaptcha", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Page 1044 receives arg1 set to 1 and the JSON text holding the account
                        // as phonenum and isNeedCaptcha false.
                        FragmentArgs args = new FragmentArgs();
                        args.arg1 = 1;
                        args.data = json.toString();
                        Navigator.open(page.getBaseActivity(), 1044, args);
                        ToastUtil.showMessage(response.getMessage());
                        // While the captcha row is visible, the captcha input is cleared on the
                        // main thread and the loading state is dropped.
                        if (page.captchaLayout.isShown()) {
                            TaskExecutor.post(new ClearPasswordRunnable(this));
                            page.setLoadingState(false);
                        }
                    }
                } else if (response != null && response.getCode() == 13) {
                    ToastUtil.showMessage(response != null ? response.getMessage() : "服务器无响应!");
                } else {
                    // Any other failure shows the server message, or a fixed fallback text when
                    // there is no response.
                    ToastUtil.showMessage(response != null ? response.getMessage() : "登录频繁!");
                }
            }
            // Reached by each failure branch, including the captcha and redirect cases.
            AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, loginRequest.getSource());
        }
    }
}
