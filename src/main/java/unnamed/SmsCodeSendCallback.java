/*
 * Handles the reply to SmsCodeSendFragment's SMS-code request, with the loading dialog shown at
 * start and cancelled at finish. Success opens route 1043 with the phone number. Every failure
 * builds a CaptchaGarnisher for the page's captcha row, though only codes 13 and 12 use it.
 */
package unnamed;

import app.velritia.cn.biz.account.common.FragmentArgs;

class SmsCodeSendCallback implements RequestCallback2<ApiResponse, Object> {

	final SmsCodeSendFragment page;
	final LoadingDialog dialog;
	final String phoneNumber;

	SmsCodeSendCallback(SmsCodeSendFragment page, LoadingDialog loadingDialog,
			String phoneNumber) {
		this.page = page;
		this.dialog = loadingDialog;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onStart() {
		TaskExecutor.post(new ShowDialogTask(dialog));
	}

	@Override
	public void onFinish() {
		UiHelper.cancelDialog(dialog);
	}

	@Override
	public void onResult(ApiResponse response, Object extra) {
		if (response.isSuccess()) {
			// 发送成功
			FragmentArgs fragmentArgs = new FragmentArgs();
			fragmentArgs.data = phoneNumber;
			Navigator.open(page.getBaseActivity(),
					1043, fragmentArgs);
		} else {
			CaptchaGarnisher captchaGarnisher = new CaptchaGarnisher(
					page.captchaLayout, phoneNumber,
					LoginAction.SendSmsCode);
			if (response.getCode() == 13
					|| response.getCode() == 12) {
				// Codes 13 and 12 post a view update that turns the page into captcha mode and
				// loads a captcha for this number; only the toast differs.
				TaskExecutor.post(new SmsCodeViewUpdateTask(this, captchaGarnisher));
				if (response.getCode() == 13) {
					// 提示输入验证码
					ToastUtil.showMessage("请输入验证码!");
				} else {
					ToastUtil.showMessage("验证码输入错误!");
				}
			} else if (response.getCode() == 20 || response.getCode() == 22
					|| response.getCode() == 24) {
				ToastUtil.showMessage(response != null ? response.getMessage()
						: "请求短信验证码过于频繁，请稍后再试");
				// After a rate-limit message, the phone input gets focus and the keyboard.
				TaskExecutor.post(new FocusCaptchaTask(this));
			} else if (response.getCode() == 21 || response.getCode() == 23) {
				ToastUtil
						.showMessage(response != null ? response.getMessage() : "坑爹啊，发送超过限制!");
			} else {
				ToastUtil.showMessage(response != null ? response.getMessage() : "发送失败!");
			}
		}
	}
}
