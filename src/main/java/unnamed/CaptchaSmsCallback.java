/*
 * Handles the reply to an SMS code request from SmsLoginFragment. The loading dialog is shown on
 * start and cancelled on finish. Success opens page 1035 with the phone number; a failure either
 * reveals the captcha row or shows a toast chosen by the response code.
 */
package unnamed;

import app.velritia.cn.biz.account.common.FragmentArgs;

class CaptchaSmsCallback implements RequestCallback2<ApiResponse, Object> {
    final LoadingDialog dialog;
    final String phone;
    final SmsLoginFragment owner;

    CaptchaSmsCallback(SmsLoginFragment owner, LoadingDialog dialog, String phone) {
        super();
        this.owner = owner;
        this.dialog = dialog;
        this.phone = phone;
    }

    @Override
    public void onStart() {
        TaskExecutor.post(new ShowDialogTask(this.dialog));
    }

    @Override
    public void onFinish() {
        UiHelper.cancelDialog(this.dialog);
    }

    @Override
    public void onResult(ApiResponse response, Object extra) {
        if (response.isSuccess()) {
            FragmentArgs fragment_args = new FragmentArgs();
            fragment_args.data = this.phone;
            Navigator.navigate(this.owner.getHostActivity(), 1035, fragment_args);
        }
        else {
            // Built on every failure but shown only for codes 13 and 12, attached to the
            // fragment's captcha row for this phone.
            CaptchaGarnisher captchaSender = new CaptchaGarnisher(this.owner.captchaLayout, this.phone, LoginAction.SendSmsCode);
            // Both codes reveal the captcha; they differ only in the toast text.
            if (response.getCode() == 13 || response.getCode() == 12) {
                TaskExecutor.post(new CaptchaShowRunnable(this, captchaSender));
                if (response.getCode() == 13) {
                    ToastUtil.showMessage("请输入验证码!");
                }
                else {
                    ToastUtil.showMessage("验证码输入错误!");
                }
            }
            else if (response.getCode() == 20 || response.getCode() == 22 || response.getCode() == 24) {
                // When response is non-null its own message is used; the fixed text applies only
                // to a null response.
                String message = response != null ? response.getMessage() : "请求短信验证码过于频繁，请稍后再试";
                ToastUtil.showMessage(message);
            }
            else if(response.getCode() == 21 || response.getCode() == 23) {
                String message = response != null ? response.getMessage() : "坑爹啊，发送超过限制!";
                ToastUtil.showMessage(message);
            }
            else {
                String message = response != null ? response.getMessage() : "发送失败!";
                ToastUtil.showMessage(message);
            }
        }
    }
}
