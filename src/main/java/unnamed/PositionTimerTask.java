package unnamed;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and passes its parameters on to NavigateAnimationTask.
 */
class PositionTimerTask extends TimerTask {
    final FloatMenuWindow owner;
    final int xPos;
    final int yPos;
    final boolean animate;
    final int duration;
    final WindowEvent listener;
    final float alpha;

    PositionTimerTask(FloatMenuWindow nw, int xPos, int yPos, boolean animate, int duration, WindowEvent listener, float alpha) {
        super();
        this.owner = nw;
        this.xPos = xPos;
        this.yPos = yPos;
        this.animate = animate;
        this.duration = duration;
        this.listener = listener;
        this.alpha = alpha;
    }

    @Override
    public void run() {
        // Posts to uiHandler because views may only be changed on the main thread.
        owner.uiHandler.post(new NavigateAnimationTask(this));
    }

}
