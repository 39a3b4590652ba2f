package unnamed;

class SmsLoginRunnable implements Runnable {
   final LoginResultCallback resultCallback;
   final CaptchaGarnisher smsLoginRequest;

   SmsLoginRunnable(LoginResultCallback resultCallback, CaptchaGarnisher smsLoginRequest) {
      this.resultCallback = resultCallback;
      this.smsLoginRequest = smsLoginRequest;
   }

   @Override
   public void run() {
      // Shows the captcha input for the account when the posted task runs.
      this.smsLoginRequest.show();
   }
}
