/*
 * Used by refreshGuildCaptcha: a loaded image replaces the dialog's key and picture, and a failure
 * is silently dropped.
 */
package unnamed;

import android.graphics.Bitmap;

class GuildRefreshImageListener implements CaptchaLoader.LoadCallback {
    final CaptchaDialog dialog;

    GuildRefreshImageListener(CaptchaDialog captchaDialog) {
        this.dialog = captchaDialog;
    }

    @Override
    public void onFailure(Exception exception) {
    }

    @Override
    public void onLoaded(String key, Bitmap captchaBitmap) {
        this.dialog.captchaKey = key;
        this.dialog.captchaImage.setImageBitmap(captchaBitmap);
    }
}
