/*
 * Runnable that shows the owner's tip at the given view and offset; it is meant to be posted so
 * the call runs later.
 */
package unnamed;

import android.view.View;

class PositionedShowRunnable implements Runnable {

    final FloatMenuWindow owner;
    final View view;
    final int offset;

    PositionedShowRunnable(FloatMenuWindow owner, View view, int offset) {
        super();
        this.owner = owner;
        this.view = view;
        this.offset = offset;
    }

    @Override
    public void run() {
        owner.showTipAt(view, offset);
    }

}
