package unnamed;

import java.util.TimerTask;

/**
 * Tucks the idle float menu icon into the screen edge it is nearer to.
 */
class EdgeSnapTimerTask extends TimerTask {
    final FloatMenuWindow owner;

    EdgeSnapTimerTask(FloatMenuWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int screenWidth = ScreenUtils.getScreenWidth(owner.holderService);
        owner.postDockState(owner.oldX > screenWidth / 2 - owner.contentView.getWidth() / 2);
    }
}
