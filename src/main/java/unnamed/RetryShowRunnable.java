package unnamed;

import android.view.View;

/**
 * Makes the same showTipAt call as PositionedShowRunnable.
 */
class RetryShowRunnable implements Runnable {
    final FloatMenuWindow owner;
    final View view;
    final int offset;

    RetryShowRunnable(FloatMenuWindow nw, View v, int offset) {
        super();
        this.owner = nw;
        this.view = v;
        this.offset = offset;
    }

    @Override
    public void run() {
        owner.showTipAt(view, offset);
    }
}
