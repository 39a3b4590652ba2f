/*
 * Shows the captcha challenge that LoginResultCallback builds when the server asks for a captcha
 * or rejects one; it is posted through TaskExecutor instead of running inline.
 */
package unnamed;

class SmsLoginRunnable implements Runnable {
   final LoginResultCallback resultCallback;
   final CaptchaGarnisher captchaGarnisher;

   SmsLoginRunnable(LoginResultCallback resultCallback, CaptchaGarnisher captchaGarnisher) {
      this.resultCallback = resultCallback;
      this.captchaGarnisher = captchaGarnisher;
   }

   @Override
   public void run() {
      this.captchaGarnisher.show();
   }
}
