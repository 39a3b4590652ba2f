package unnamed;

import android.view.View;

/**
 * Hides or shows the body of the float menu window.
 */
class HideWindowRunnable implements Runnable {
    final FloatMenuWindow owner;
    final boolean hide;

    HideWindowRunnable(FloatMenuWindow owner, boolean hide) {
        this.owner = owner;
        this.hide = hide;
    }

    @Override
    public void run() {
        owner.contentView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }
}
