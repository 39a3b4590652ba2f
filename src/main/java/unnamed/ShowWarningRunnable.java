/*
 * Shows the captcha area through its CaptchaGarnisher; LoginCallback posts it after reply code 101
 * when the captcha area is already visible.
 */
package unnamed;

class ShowWarningRunnable implements Runnable {
    final LoginCallback owner;
    final CaptchaGarnisher captchaGarnisher;

    ShowWarningRunnable(LoginCallback owner, CaptchaGarnisher captchaGarnisher) {
        this.owner = owner;
        this.captchaGarnisher = captchaGarnisher;
    }

    @Override
    public void run() {
        this.captchaGarnisher.show();
    }
}
