package unnamed;

import java.util.TimerTask;

/**
 * Ends the first-run look of the float menu icon after 5 s.
 */
class InitStateTimerTask extends TimerTask {
    final FloatMenuWindow owner;

    InitStateTimerTask(FloatMenuWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (owner.state == FloatMenuWindow.NavigateState.INIT) {
                    owner.setState(FloatMenuWindow.NavigateState.DEFAULT);
                }
            }
        });
    }
}
