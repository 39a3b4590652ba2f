/*
 * Runnable that calls the owner's showTipAt with the stored view and offset, the same call
 * PositionedShowRunnable makes.
 */
package unnamed;

import android.view.View;

class RetryShowRunnable implements Runnable {
    final FloatMenuWindow owner;
    final View view;
    final int offset;

    RetryShowRunnable(FloatMenuWindow owner, View view, int offset) {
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
