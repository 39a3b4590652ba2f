/*
 * Switches AccountLoginFragment2 between its captcha form and its normal form. True hides the
 * extra text and the notice layout, sets a fixed submit label and shows the captcha row; false
 * reverses this, with the label taken from resources. Unlike ToggleFormRunnable, it runs without
 * checking whether the page is active.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

class ToggleLoginFormRunnable implements Runnable {
    final AccountLoginFragment2 page;
    final boolean visible;

    ToggleLoginFormRunnable(AccountLoginFragment2 page, boolean visible) {
        this.page = page;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (visible) {
            page.findView(R.id.login_form_extra).setVisibility(View.GONE);
            page.findView(R.id.loginNoticeLayout).setVisibility(View.GONE);
            ((Button) page.findView(R.id.login_submit_button)).setText("提交");
            page.captchaLayout.setVisibility(View.VISIBLE);
        } else {
            page.findView(R.id.login_form_extra).setVisibility(View.VISIBLE);
            page.findView(R.id.loginNoticeLayout).setVisibility(View.VISIBLE);
            ((Button) page.findView(R.id.login_submit_button)).setText(page.app.getString(R.string.account_3rd_platform_login));
            page.captchaLayout.setVisibility(View.GONE);
        }
    }
}
