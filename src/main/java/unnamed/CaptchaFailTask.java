/*
 * Runs on the UI thread after a failed standard captcha download, logs the key, and calls
 * onFailure with a null exception when a callback exists.
 */
package unnamed;

class CaptchaFailTask implements Runnable {
    final CaptchaDownloadListener listener;

    CaptchaFailTask(CaptchaDownloadListener captchaDownloadListener) {
        this.listener = captchaDownloadListener;
    }

    @Override
    public void run() {
        Logger.info("CouponDownload# download coupon fail! CouponKey = " + this.listener.task.key);
        if (this.listener.task.callback != null) {
            this.listener.task.callback.onFailure(null);
        }
    }
}
