/*
 * Wraps a CaptchaGarnisher so CaptchaSmsCallback can hand its show() call to TaskExecutor.post
 * instead of calling it directly.
 */
package unnamed;

class CaptchaShowRunnable implements Runnable {
    final CaptchaSmsCallback owner;
    final CaptchaGarnisher captchaSender;

    CaptchaShowRunnable(CaptchaSmsCallback owner, CaptchaGarnisher captchaSender) {
        super();
        this.owner = owner;
        this.captchaSender = captchaSender;
    }

    @Override
    public void run() {
        this.captchaSender.show();
    }
}
