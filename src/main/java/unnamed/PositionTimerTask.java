/*
 * Timer task holding the parameters for one horizontal move of the owning menu window. Each run
 * happens on the timer thread and posts a NavigateAnimationTask built from this object to the
 * owner's UI handler.
 */
package unnamed;

import java.util.TimerTask;

class PositionTimerTask extends TimerTask {
    final FloatMenuWindow owner;
    final int screenWidth;
    final int iconWidth;
    final boolean toRight;
    final int y;
    final WindowEvent listener;
    final float step;

    PositionTimerTask(FloatMenuWindow nw, int screenWidth, int iconWidth, boolean toRight, int y, WindowEvent listener, float step) {
        super();
        this.owner = nw;
        this.screenWidth = screenWidth;
        this.iconWidth = iconWidth;
        this.toRight = toRight;
        this.y = y;
        this.listener = listener;
        this.step = step;
    }

    @Override
    public void run() {
        owner.uiHandler.post(new NavigateAnimationTask(this));
    }

}
