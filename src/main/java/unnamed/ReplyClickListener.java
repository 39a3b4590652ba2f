package unnamed;

import android.view.View;

/**
 * The reply button of the thread header: replies to the thread unless it is closed.
 */
class ReplyClickListener implements View.OnClickListener {
    final ForumThreadFragment fragment;

    ReplyClickListener(ForumThreadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.isThreadClosed(2)) {
            fragment.startForumAction(2);
        }
    }
}
