package unnamed;

/**
 * One 10 ms step of the float menu icon's slide to the screen edge; at the edge the slide stops
 * and the icon waits to be tucked in.
 */
class NavigateAnimationTask implements Runnable {
    final PositionTimerTask task;

    NavigateAnimationTask(PositionTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        FloatMenuWindow owner = task.owner;
        WindowEvent window = task.listener;
        int screenWidth = task.screenWidth;
        int iconWidth = task.iconWidth;
        boolean right = task.toRight;
        int x = window.getLayoutParams().x + (int) task.step;
        boolean done = right ? x >= screenWidth - iconWidth : x <= 0;
        if (done) {
            x = right ? screenWidth - iconWidth : 0;
        }
        window.edit().setPosition(x, task.y).commit();
        if (done) {
            owner.stopDockTimer();
            owner.dockAnimating = false;
            owner.oldX = x;
            owner.setState(FloatMenuWindow.NavigateState.DEFAULT);
        }
    }
}
