package unnamed;

import android.view.Gravity;
import android.view.View;

/**
 * Shows the float menu to the left of an icon docked on the right edge.
 */
class ShowAtLocationRunnable implements Runnable {
    final FloatMenuWindow owner;
    final View anchor;
    final int padding;

    ShowAtLocationRunnable(FloatMenuWindow owner, View anchor, int padding) {
        this.owner = owner;
        this.anchor = anchor;
        this.padding = padding;
    }

    @Override
    public void run() {
        try {
            owner.menuPopup.showAtLocation(anchor, Gravity.RIGHT, owner.contentView.getWidth() + padding, 0);
        } catch (Exception e) {
            Logger.warn(e);
        }
    }
}
