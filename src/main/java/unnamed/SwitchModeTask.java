/*
 * Toggles SmsLoginFragment2 between its captcha form and its plain form. True hides the header and
 * login tip, relabels the login button to the submit text and shows the captcha row. False undoes
 * each of these, restoring the button text from the login_send_smscode string resource.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

class SwitchModeTask implements Runnable {

    final SmsLoginFragment2 page;
    final boolean showSmsMode;
    
    SwitchModeTask(SmsLoginFragment2 page, boolean showSmsMode) {
        this.page = page;
        this.showSmsMode = showSmsMode;
    }

    @Override
    public void run() {
        if (showSmsMode) {
            page.findView(R.id.common_text_1).setVisibility(View.GONE);
            page.findView(R.id.sms_login_tip_text).setVisibility(View.GONE);
            ((Button) page.findView(R.id.sms_login_btn)).setText("提交");
            page.captchaLayout.setVisibility(View.VISIBLE);
        } else {
            page.findView(R.id.common_text_1).setVisibility(View.VISIBLE);
            page.findView(R.id.sms_login_tip_text).setVisibility(View.VISIBLE);
            ((Button) page.findView(R.id.sms_login_btn)).setText(page.app.getString(R.string.login_send_smscode));
            page.captchaLayout.setVisibility(View.GONE);
        }
    }
}
