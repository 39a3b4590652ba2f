package unnamed;

import java.util.TimerTask;

/**
 * Ends the 2 s hold after the float menu first shows: the tip goes away and the icon may snap to
 * the side again.
 */
class WindowPositionTimerTask extends TimerTask {
    final FloatMenuWindow owner;

    WindowPositionTimerTask(FloatMenuWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                owner.cancelAutoHideTimer();
                owner.dismissTip();
                owner.scheduleToSideDelayed();
            }
        });
    }
}
