/*
 * When run, calls CaptchaGarnisher.show, which reveals the panel, loads a new image and focuses
 * the input. RegisterCallback queues it on captcha error codes.
 */
package unnamed;

class RefreshCaptchaTask implements Runnable {
    final RegisterCallback callback;
    final CaptchaGarnisher garnisher;

    RefreshCaptchaTask(RegisterCallback callback, CaptchaGarnisher garnisher) {
        this.callback = callback;
        this.garnisher = garnisher;
    }

    @Override
    public void run() {
        this.garnisher.show();
    }
}
