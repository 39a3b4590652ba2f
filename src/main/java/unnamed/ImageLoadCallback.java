package unnamed;

import android.graphics.Bitmap;

/**
 * Shows a loaded captcha image; a failed load leaves the old one.
 */
class ImageLoadCallback implements CaptchaLoader.LoadCallback {
    final ForumPostFragment host;

    ImageLoadCallback(ForumPostFragment host) {
        this.host = host;
    }

    @Override
    public void onLoaded(String key, Bitmap captchaBitmap) {
        this.host.captchaImage.setImageBitmap(captchaBitmap);
    }

    @Override
    public void onFailure(Exception exception) {
        Logger.error(exception);
    }
}
