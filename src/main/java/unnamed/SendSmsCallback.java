/*
 * Handles the reply to an SMS-code request from SmsLoginFragment2, showing the loading dialog at
 * start and cancelling it at finish. Success opens route 1043 with the phone number. Code 13 opens
 * route 1044 carrying a JSON string that asks for a captcha, and codes 20, 22 and 24 show the
 * server's message.
 */
package unnamed;

import app.velritia.cn.biz.account.common.FragmentArgs;

import org.json.JSONException;
import org.json.JSONObject;

class SendSmsCallback implements RequestCallback2<ApiResponse, Object> {

	final SmsLoginFragment2 page;
	final LoadingDialog dialog;
	final String phoneNumber;

	SendSmsCallback(SmsLoginFragment2 page,
			LoadingDialog loadingDialog, String phoneNumber) {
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
			Navigator.open(page.getBaseActivity(), 1043,
					fragmentArgs);
		} else if (response.getCode() == 13) {
			// arg1 1 with this JSON, keyed phonenum and isNeedCaptcha, is the form
			// SmsCodeSendFragment.onViewCreated parses to prefill the number and show a captcha.
			JSONObject smsCodeSendParams = new JSONObject();
			try {
				smsCodeSendParams.put("phonenum", phoneNumber);
				smsCodeSendParams.put("isNeedCaptcha", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			FragmentArgs args = new FragmentArgs();
			args.arg1 = 1;
			args.data = smsCodeSendParams.toString();
			Navigator.open(page.getBaseActivity(),
					1044, args);
		} else if (response.getCode() == 12) {
		} else if (response.getCode() == 20 || response.getCode() == 22
				|| response.getCode() == 24) {
			ToastUtil.showMessage(response != null ? response.getMessage()
					: "请求短信验证码过于频繁，请稍后再试");
		} else if (response.getCode() != 21 && response.getCode() != 23) {
			ToastUtil.showMessage(response != null ? response.getMessage() : "发送失败!");
		}
	}
}
