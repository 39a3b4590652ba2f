/*
 * Callback for a guild image reload started by tapping the captcha. On success it stores the new
 * key and shows the bitmap; on failure it does nothing.
 */
package unnamed;

import android.graphics.Bitmap;

class GameRefreshFromButtonListener implements CaptchaLoader.LoadCallback {
    final CaptchaDialog.ButtonClickListener clickListener;

    GameRefreshFromButtonListener(CaptchaDialog.ButtonClickListener buttonClickListener) {
        this.clickListener = buttonClickListener;
    }

    @Override
    public void onFailure(Exception exception) {
    }

    @Override
    public void onLoaded(String key, Bitmap captchaBitmap) {
        this.clickListener.getDialog().captchaKey = key;
        this.clickListener.getDialog().captchaImage.setImageBitmap(captchaBitmap);
    }
}
