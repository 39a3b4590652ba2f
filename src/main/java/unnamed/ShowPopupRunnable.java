/*
 * Shows the owner's menu popup left-aligned at x equal to the content view's width plus yOffset
 * and at y 0, so it sits beside the content. Any exception is logged and ignored.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;

class ShowPopupRunnable implements Runnable {
    final FloatMenuWindow owner;
    final View anchor;
    final int yOffset;

    ShowPopupRunnable(FloatMenuWindow nw, View anchor, int yOffset) {
        this.owner = nw;
        this.anchor = anchor;
        this.yOffset = yOffset;
    }

    @Override
    public void run() {
        try {
            owner.menuPopup.showAtLocation(anchor, Gravity.LEFT, owner.contentView.getWidth() + yOffset, 0);
        } catch (Exception e) {
            Logger.warn(e);
        }
    }
}
