/*
 * One countdown step on PhoneLoginFragment: at zero or below it stops the countdown, otherwise it
 * writes the remaining count into the send button's text and then decrements it.
 */
package unnamed;

class CountdownTick implements Runnable {
    final PhoneLoginFragment owner;

    CountdownTick(PhoneLoginFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.countdown <= 0) {
            this.owner.stopCountdown();
        }
        else {
            this.owner.sendCodeButton.setText(String.format("重新发送(%d)", this.owner.countdown));
            this.owner.countdown = (this.owner.countdown - 1);
        }
    }
}
