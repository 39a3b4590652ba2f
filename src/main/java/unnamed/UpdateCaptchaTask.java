/*
 * Shows the result of a captcha fetch, run 1000 ms after showCaptcha. It clears the input and sets
 * the drawable as the label's background, with an empty label text on success or a fixed failure
 * text when the drawable is null. It then stops the rotation and focuses the input with the
 * keyboard shown. Because a null drawable is also applied, a failed load removes the previous
 * image.
 */
package unnamed;

import android.graphics.drawable.Drawable;

class UpdateCaptchaTask implements Runnable {
    final CaptchaGarnisher garnisher;
    final Drawable captchaDrawable;

    UpdateCaptchaTask(CaptchaGarnisher garnisher, Drawable captchaDrawable)
    {
        this.garnisher = garnisher;
        this.captchaDrawable = captchaDrawable;
    }

    @Override
    public void run()
    {
        this.garnisher.captchaInput.setText("");
        if (captchaDrawable != null) {
            this.garnisher.captchaLabel.setText("");
        } else {
            this.garnisher.captchaLabel.setText("刷新失败");
        }
        // setBackgroundDrawable is used on all API levels here, and a null value clears the
        // background.
        this.garnisher.captchaLabel.setBackgroundDrawable(this.captchaDrawable);
        UiHelper.stopRotation(this.garnisher.captchaImage);
        // The input is made focusable again before requestFocus, which has no effect on a view
        // that cannot take focus.
        this.garnisher.captchaInput.setFocusable(true);
        this.garnisher.captchaInput.setFocusableInTouchMode(true);
        this.garnisher.captchaInput.requestFocus();

        UiHelper.showKeyboard(this.garnisher.captchaInput);
    }
}
