/*
 * Whenever the type popup closes, for any reason, the arrow on the type label switches back to up.
 */
package unnamed;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final GuildGiftDialogFragment mFragment;

    PopupDismissListener(GuildGiftDialogFragment f) {
        mFragment = f;
    }

    @Override
    public void onDismiss() {
        mFragment.showArrowUp();
    }
}
