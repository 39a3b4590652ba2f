package unnamed;

/**
 * Shows the captcha area. Posted through TaskExecutor after reply codes 12 or 13.
 */
class ShowHintRunnable implements Runnable {
    final LoginCallback owner;
    final CaptchaGarnisher captchaGarnisher;

    ShowHintRunnable(LoginCallback owner, CaptchaGarnisher captchaGarnisher) {
        this.owner = owner;
        this.captchaGarnisher = captchaGarnisher;
    }

    @Override
    public void run() {
        this.captchaGarnisher.show();
    }
}
