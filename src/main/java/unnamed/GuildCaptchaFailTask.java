/*
 * UI-thread failure step for guild captcha downloads. It logs the key and, if a callback exists,
 * calls onFailure with null in place of an exception.
 */
package unnamed;

class GuildCaptchaFailTask implements Runnable {
    final GuildCaptchaDownloadListener listener;

    GuildCaptchaFailTask(GuildCaptchaDownloadListener guildCaptchaDownloadListener) {
        this.listener = guildCaptchaDownloadListener;
    }

    @Override
    public void run() {
        Logger.info("CouponDownload# download coupon fail! CouponKey = " + this.listener.task.key);
        if (this.listener.task.callback != null) {
            this.listener.task.callback.onFailure(null);
        }
    }
}
