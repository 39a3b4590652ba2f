package unnamed;

import android.view.View;
import android.widget.Button;

/**
 * Hides both tips, relabels the send button 提交 and shows the captcha row, then loads a captcha for
 * the phone number.
 */
class SmsCodeViewUpdateTask implements Runnable {

	final SmsCodeSendCallback callback;
	final CaptchaGarnisher smsCodeTask;
	
	SmsCodeViewUpdateTask(SmsCodeSendCallback smsCodeSendCallback,
			CaptchaGarnisher captchaLoader) {
		this.callback = smsCodeSendCallback;
		this.smsCodeTask = captchaLoader;
	}

	@Override
	public void run() {
		callback.page.findView(R.id.common_text_1)
				.setVisibility(View.GONE);
		callback.page.findView(R.id.sms_send_tip_text)
				.setVisibility(View.GONE);
		((Button) callback.page.findView(R.id.follow_op_entry_btn))
				.setText("提交");
		callback.page.captchaLayout
				.setVisibility(View.VISIBLE);
		smsCodeTask.loadCaptcha(callback.phoneNumber, null);
	}
}
