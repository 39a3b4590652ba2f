/*
 * Puts the captcha panel into its loading state: it empties the input, removes the label's
 * background (where the previous image is drawn), sets a fixed text and starts the rotation on the
 * image view.
 */
package unnamed;

import android.os.Build;

class ClearCaptchaTask implements Runnable
{
    final CaptchaGarnisher garnisher;
    ClearCaptchaTask(CaptchaGarnisher garnisher)
    {
        this.garnisher = garnisher;
    }

    @Override
    public void run()
    {
        this.garnisher.captchaInput.setText("");
        // View.setBackground exists from API 16. Older devices use setBackgroundDrawable, and null
        // removes the background on both paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.garnisher.captchaLabel.setBackground(null);
        } else {
            this.garnisher.captchaLabel.setBackgroundDrawable(null);
        }
        this.garnisher.captchaLabel.setText("刷新中");
        UiHelper.startRotation(this.garnisher.captchaImage);
    }
}
