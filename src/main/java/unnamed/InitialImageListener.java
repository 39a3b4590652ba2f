/*
 * Receives the first standard image requested by showWithTip and writes its key and bitmap into
 * the dialog; a failed load leaves the image view as it was.
 */
package unnamed;

import android.graphics.Bitmap;

class InitialImageListener implements CaptchaLoader.LoadCallback {
    final CaptchaDialog dialog;

    InitialImageListener(CaptchaDialog captchaDialog) {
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
