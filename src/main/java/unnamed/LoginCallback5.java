/*
 * Handles the result of an SMS-code sign-in for SmsLoginFragment2, showing the loading dialog when
 * the request starts and cancelling it when it finishes. Success closes the page and reports
 * LOGINED. Each failure code gets its own UI reaction, and then UNLOGINED is reported with the
 * request's source. Captcha and input-clearing changes go through small Runnable tasks posted to
 * TaskExecutor, which reach the page through this callback's page field.
 */
package unnamed;

import app.velritia.cn.biz.account.common.FragmentArgs;

class LoginCallback5 implements RequestCallback2<ApiResponse, LoginRequest> {

	final SmsLoginFragment2 page;
	final LoadingDialog dialog;

	LoginCallback5(SmsLoginFragment2 page, LoadingDialog loadingDialog) {
		this.page = page;
		this.dialog = loadingDialog;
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
	public void onResult(ApiResponse response, LoginRequest loginRequest) {
		if (response != null && response.isSuccess()) {
			ToastUtil.showMessageWithLevel("登录成功", ToastUtil.Level.SUCCESS);
			// 登录成功
			LoginManager.setLoginOk(false);
			page.allowBack = false;
			page.goBack();
			AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.LOGINED, loginRequest.getSource());
		} else {
			// Codes 13 and 12 both switch the page into captcha mode and load a captcha for the
			// account; only the toast differs.
			if (response != null && (response.getCode() == 13
					|| response.getCode() == 12)) {
				CaptchaGarnisher captchaGarnisher = new CaptchaGarnisher(page.captchaLayout, loginRequest.getAccount(),
						LoginAction.SmsCodeLogin);
				Runnable smsCodeSendTask = new SmsCodeSendTask(this, captchaGarnisher, loginRequest);
				TaskExecutor.post(smsCodeSendTask);
				if (response.getCode() == 13) {
					// 提示输入验证码
					ToastUtil.showMessage("请输入验证码!");
				} else {
					ToastUtil.showMessage("验证码输入错误!");
				}
			} else if (response != null && response.getCode() == 137) {
				// For 137 the SMS code is cleared. If a captcha was showing, it is cleared too and
				// the page leaves captcha mode.
				Runnable clearInputTask = new ClearPhoneInputTask(this);
				TaskExecutor.post(clearInputTask);
				ToastUtil.showMessage("短信验证码错误，请重新输入");
				if (page.captchaLayout.isShown()) {
					TaskExecutor.post(new ClearCaptchaInputTask(this));
					page.applyLoginMode(false);
				}
			} else if (response != null && (response.getCode() == 139 || response.getCode() == 140)) {
				// For 139 and 140, unless disableSmsCode is set, this opens route 1044 with arg1 0
				// and the account, the same navigation AccountLoginFragment2.login() makes for
				// numbers without a ticket.
				if (FlagStore.getFlag("disableSmsCode")) {
					ToastUtil.showMessage("很抱歉，手机号登录暂不可用");
				} else {
					FragmentArgs fragmentArgs = new FragmentArgs();
					fragmentArgs.arg1 = 0;
					fragmentArgs.data = loginRequest.getAccount();
					Navigator.open(page.getBaseActivity(), 1044, fragmentArgs);
					ToastUtil.showMessage(response.getMessage());
				}
			} else {
				// 登录失败
				if (response != null && response.getCode() != 13) {
					ToastUtil.showMessage(response != null ? response.getMessage() : "登录频繁!");
				} else {
					ToastUtil.showMessage(response != null ? response.getMessage() : "服务器无响应!");
				}
			}
			// Every failure path, including the captcha ones, ends by reporting UNLOGINED.
			AccountManager.getInstance().notifyAccountStateChanged(LoginEnums.LoginState.UNLOGINED, loginRequest.getSource());
		}
	}
}
