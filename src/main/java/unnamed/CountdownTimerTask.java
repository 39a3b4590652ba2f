/*
 * Runs on the Timer's thread and only forwards each tick to the owner's postCountdownTick.
 */
package unnamed;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
    final PhoneLoginFragment owner;

    CountdownTimerTask(PhoneLoginFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.postCountdownTick();
    }
}
