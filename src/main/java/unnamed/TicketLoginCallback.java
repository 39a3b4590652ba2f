/*
 * Handles the reply to a ticket sign-in started by AccountLoginFragment.login(). The loading
 * dialog is shown on start and cancelled on finish. On failure, the response code decides between
 * revealing the captcha, moving to the SMS code page with a JSON payload, or a toast, and every
 * failure path ends by reporting UNLOGINED with the request's source. On success it shows a toast
 * and leaves the page, then reports LOGINED if the user info says logged in.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.biz.account.common.FragmentArgs;

import org.json.JSONException;
import org.json.JSONObject;

class TicketLoginCallback implements RequestCallback2<ApiResponse, LoginRequest> {
    final LoadingDialog loadingDialog;
    final AccountLoginFragment owner;

    TicketLoginCallback(AccountLoginFragment owner, LoadingDialog loadingDialog) {
        super();
        this.owner = owner;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onStart() {
        TaskExecutor.post(new ShowDialogTask(this.loadingDialog));
    }

    @Override
    public void onFinish() {
        UiHelper.cancelDialog(this.loadingDialog);
    }

    @Override
    public void onResult(ApiResponse response, LoginRequest request) {
        Logger.debug("zz ticket --response> response code = " + (response != null ? String.valueOf(response.getCode()) : "null"));
        // A null response counts as failure; request is dereferenced in every branch, so it must
        // not be null.
        if (response == null || !response.isSuccess()) {
            CaptchaGarnisher captchaSender = new CaptchaGarnisher(this.owner.captchaLayout, request.getAccount(), LoginAction.TicketLogin);
            if (response != null && (response.getCode() == 13 || response.getCode() == 12)) {
                TaskExecutor.post(new TicketCaptchaRunnable(this, captchaSender));
                if (response.getCode() == 13) {
                    ToastUtil.showMessage("请输入验证码!");
                }
                else {
                    ToastUtil.showMessage("验证码输入错误!");
                }
            }
            else if (response != null && (response.getCode() == 139 || response.getCode() == 140)) {
                if (this.owner.captchaLayout.getVisibility() == View.VISIBLE) {
                    TaskExecutor.post(new TicketCaptchaHideRunnable(this, captchaSender));
                }
                boolean disableSms = FlagStore.getFlag("disableSmsCode");
                if (disableSms) {
                    ToastUtil.showMessage("很抱歉，手机号登录暂不可用");
                }
                else {
                    JSONObject json_object = new JSONObject();
                    try {
                        json_object.put("phonenum", request.getAccount());
                        json_object.put("isNeedCaptcha", false);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }

                    FragmentArgs fragment_args = new FragmentArgs();
                    // arg1 1 makes SmsLoginFragment parse data as JSON, and isNeedCaptcha false
                    // keeps its captcha row hidden.
                    fragment_args.arg1 = 1;
                    fragment_args.data = json_object.toString();

                    if(disableSms) {
                        Navigator.redirect(this.owner.getHostActivity(), 1044, fragment_args);
                    }
                    else {
                        Navigator.navigate(this.owner.getHostActivity(), 1036, fragment_args);
                    }

                    // The server message is toasted after navigation starts.
                    ToastUtil.showMessage(response.getMessage());
                }
            } else if(response != null && response.getCode() == 13) {
                String message = response != null ? response.getMessage() : "服务器无响应!";
                ToastUtil.showMessage(message);
            }
            else {
                String message = response != null ? response.getMessage() : "登录频繁!";
                ToastUtil.showMessage(message);
            }
            // Sent on each failure branch, carrying the request's source, which is 1 from login().
            AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, request.getSource());
            return;
        }
        ToastUtil.showMessageWithLevel("登录成功", ToastUtil.Level.SUCCESS);
        // This is AccountLoginFragment's goBack override, so it reports UNLOGINED if no user is
        // logged in yet; the check below reports LOGINED only when the user info shows a login.
        this.owner.goBack();
        if (this.owner.app.getUserInfo().isLoggedIn()) {
            AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.LOGINED, request.getSource());
        }
    }
}
