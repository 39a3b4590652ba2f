/*
 * Handles a click by hiding the bottom bar through the fragment's presenter field, then calling
 * the fragment's onRightClick.
 */
package unnamed;

import android.view.View;

class ChatClickListener implements View.OnClickListener {
    final ChatFragment presenter;

    ChatClickListener(ChatFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        this.presenter.presenter.hideBottomBar();
        this.presenter.onRightClick();
    }
}
