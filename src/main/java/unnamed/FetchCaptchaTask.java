/*
 * Run on the background executor by loadCaptcha. It fetches the captcha for the given string,
 * which may give null, and always hands the result to showCaptcha, which is what clears the
 * refreshing flag.
 */
package unnamed;

import android.graphics.drawable.Drawable;

class FetchCaptchaTask implements Runnable
{
    final CaptchaGarnisher garnisher;
    final String account;

    FetchCaptchaTask(CaptchaGarnisher garnisher, String string)
    {
        this.garnisher = garnisher;
        this.account = string;
    }

    @Override
    public void run()
    {
        Drawable captcha = this.garnisher.getCaptcha(this.account);
        this.garnisher.showCaptcha(captcha);
    }
}
