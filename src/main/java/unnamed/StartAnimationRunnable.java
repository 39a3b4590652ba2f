package unnamed;

/**
 * Slides the float menu icon into the edge and shows it asleep.
 */
class StartAnimationRunnable implements Runnable {
    final FloatMenuWindow owner;
    final boolean right;

    StartAnimationRunnable(FloatMenuWindow owner, boolean right) {
        this.owner = owner;
        this.right = right;
    }

    @Override
    public void run() {
        if (owner.state == FloatMenuWindow.NavigateState.MINIMIZE || owner.stateController == null) {
            return;
        }
        owner.setState(FloatMenuWindow.NavigateState.HIDE);
        owner.stateController.setShown(right);
    }
}
