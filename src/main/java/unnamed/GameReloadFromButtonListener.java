/*
 * Callback for a standard image reload started by tapping the captcha. A success updates the
 * dialog's key and image, while a failure is only logged and the old image stays.
 */
package unnamed;

import android.graphics.Bitmap;

class GameReloadFromButtonListener implements CaptchaLoader.LoadCallback {
    final CaptchaDialog.ButtonClickListener clickListener;

    GameReloadFromButtonListener(CaptchaDialog.ButtonClickListener buttonClickListener) {
        this.clickListener = buttonClickListener;
    }

    @Override
    public void onFailure(Exception exception) {
        Logger.error(exception);
    }

    @Override
    public void onLoaded(String key, Bitmap captchaBitmap) {
        this.clickListener.getDialog().captchaKey = key;
        this.clickListener.getDialog().captchaImage.setImageBitmap(captchaBitmap);
    }
}
