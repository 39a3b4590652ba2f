/*
 * Used by showGuildCaptcha for the first guild image: a success fills the dialog's key and image,
 * and a failure is only logged.
 */
package unnamed;

import android.graphics.Bitmap;

class ReloadImageListener implements CaptchaLoader.LoadCallback {
    final CaptchaDialog dialog;

    ReloadImageListener(CaptchaDialog captchaDialog) {
        this.dialog = captchaDialog;
    }

    @Override
    public void onFailure(Exception exception) {
        Logger.error(exception);
    }

    @Override
    public void onLoaded(String key, Bitmap captchaBitmap) {
        this.dialog.captchaKey = key;
        this.dialog.captchaImage.setImageBitmap(captchaBitmap);
    }
}
