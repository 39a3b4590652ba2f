package unnamed;

import android.view.View;

/**
 * Makes the same showTipAt call as PositionedShowRunnable.
 */
class RetryShowRunnable implements Runnable {
    final NavigateWindow owner;
    final View view;
    final int offset;

    RetryShowRunnable(NavigateWindow nw, View v, int offset) {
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
