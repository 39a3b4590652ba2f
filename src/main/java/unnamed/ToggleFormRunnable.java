/*
 * Switches UcidLoginPage between its captcha form and its normal form, only while the page is
 * active. The captcha form hides the extra text, usercenterToad and the forgot-password link, sets
 * a fixed submit label and shows the captcha row; the normal form reverses each step, with the
 * label taken from resources.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

class ToggleFormRunnable implements Runnable {
    final UcidLoginPage page;
    final boolean visible;

    ToggleFormRunnable(UcidLoginPage page, boolean visible) {
        this.page = page;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (page.isActive()) {
            if (visible) {
                page.findView(R.id.login_form_extra).setVisibility(View.GONE);
                page.findView(R.id.usercenterToad).setVisibility(View.GONE);
                page.findView(R.id.forgetPassword).setVisibility(View.GONE);
                ((Button) page.findView(R.id.submitButton)).setText("提交");
                // submitLogin and onClick read this row's visibility to require a captcha and to
                // skip sign-in tracking.
                page.captchaLayout.setVisibility(View.VISIBLE);
            } else {
                page.findView(R.id.login_form_extra).setVisibility(View.VISIBLE);
                page.findView(R.id.usercenterToad).setVisibility(View.VISIBLE);
                page.findView(R.id.forgetPassword).setVisibility(View.VISIBLE);
                ((Button) page.findView(R.id.submitButton)).setText(page.app.getString(R.string.account_3rd_platform_login));
                page.captchaLayout.setVisibility(View.GONE);
            }
        }
    }
}
