/*
 * Runs one tick of the resend countdown. It shows the remaining seconds on the send button and
 * decrements them, or stops the countdown at zero. For example, starting from 2 it shows 2, then
 * 1, then stops on the third run.
 */
package unnamed;

class ResendCountdownTask implements Runnable {
  
  final SmsLoginFragment2 page;

  ResendCountdownTask(SmsLoginFragment2 page) {
    this.page = page;
  }

  @Override
  public void run() {
    if (page.countdownSeconds <= 0) {
            // 倒计时结束
            page.stopCountdown();
        } else {
            page.sendCodeButton.setText(String.format("重新发送(%d)", page.countdownSeconds));
            page.countdownSeconds--;
        }
  }
}
