/*
 * Used by refreshCaptcha to put the reloaded key and bitmap into the dialog; a failed load is
 * ignored and the old image stays.
 */
package unnamed;

import android.graphics.Bitmap;

class GameRefreshImageListener implements CaptchaLoader.LoadCallback {
    final CaptchaDialog dialog;

    GameRefreshImageListener(CaptchaDialog captchaDialog) {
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
