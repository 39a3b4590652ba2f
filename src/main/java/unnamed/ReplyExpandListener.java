/*
 * Stores each reply's expand or collapse state back into its Post, so that rebinding a recycled
 * row restores that state.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.biz.base.ui.ExpandableTextView;
import app.velritia.cn.model.parcel.forum.Post;

class ReplyExpandListener implements
        ExpandableTextView.ExpandListener {

    private final ThreadPostAdapter owner;

    ReplyExpandListener(ThreadPostAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onReplyExpandChanged(View tv, int state) {
        // The tag is the PostTag that bindPost set on the reply text, and its postIndex selects
        // the post.
        ThreadPostAdapter.PostTag tag = (ThreadPostAdapter.PostTag) tv.getTag();
        if (null != tag) {
            Post post = (Post) owner.posts.get(tag.postIndex);
            if (null != post) {
                post.replyContentExpandState = state;
            }
        }
    }
}
