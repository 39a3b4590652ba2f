/*
 * Switches the send page into captcha mode. It hides the header and send tip, relabels the send
 * button to the submit text and shows the captcha row. Only after these view changes does it load
 * a captcha for the callback's phone number.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

class SmsCodeViewUpdateTask implements Runnable {

	final SmsCodeSendCallback callback;
	final CaptchaGarnisher captchaGarnisher;
	
	SmsCodeViewUpdateTask(SmsCodeSendCallback callback,
			CaptchaGarnisher captchaGarnisher) {
		this.callback = callback;
		this.captchaGarnisher = captchaGarnisher;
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
		captchaGarnisher.loadCaptcha(callback.phoneNumber, null);
	}
}
