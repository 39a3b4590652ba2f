/*
 * Gives OtherHomePageFragment's like button press feedback and triggers the like on release.
 * Pressing shows the selected icon. Lifting restores the normal icon and then either sends the
 * like request or, if the user is not logged in, shows the login dialog.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class LikeButtonTouchListener implements View.OnTouchListener {
    final OtherHomePageFragment owner;

    LikeButtonTouchListener(OtherHomePageFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.owner.likeButton
                        .setImageResource(R.drawable.gh_header_icon_zan_seleted);
                break;
            case MotionEvent.ACTION_UP:
                owner.likeButton.setImageResource(R.drawable.gh_header_icon_zan);
                if (owner.isLoggedIn()) {
                    StatManager.getInstance().addStatWithAllValues("btn_like", "grzy_all", "", "");
                    owner.sendLikeRequest();
                } else {
                    owner.showLoginDialog();
                }
                break;
            // A cancelled touch sends nothing and sets the icon to match the current liked state.
            case MotionEvent.ACTION_CANCEL:
                if (owner.liked) {
                    owner.likeButton
                            .setImageResource(R.drawable.gh_header_icon_zan_touch_seleted);
                } else {
                    owner.likeButton.setImageResource(R.drawable.gh_header_icon_zan);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
