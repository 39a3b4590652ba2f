/*
 * A TimerTask that asks the SMS login page to refresh its captcha each time it fires.
 */
package unnamed;

import java.util.TimerTask;

class ResendTimerTask extends TimerTask {

    final SmsLoginFragment2 page;

    ResendTimerTask(SmsLoginFragment2 page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.refreshCaptcha();
    }
}
