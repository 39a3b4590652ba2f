package unnamed;

import android.view.View;

/**
 * Runs showTipAt(view, offset) later, when posted to a handler.
 */
class PositionedShowRunnable implements Runnable {

    final FloatMenuWindow owner;
    final View view;
    final int offset;

    PositionedShowRunnable(FloatMenuWindow nw, View v, int offset) {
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
