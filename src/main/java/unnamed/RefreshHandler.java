/*
 * Runs UI updates posted to it for a ForumThreadFragment: what 1 ends the list's pull-to-refresh,
 * and what 2 redraws the posts and hides the loading state.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final ForumThreadFragment owner;

    RefreshHandler(ForumThreadFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.listView.onRefreshComplete();
                break;

            case 2:
                owner.postAdapter.notifyDataSetChanged();
                owner.hideLoading();
                // An Integer obj is a pid to scroll to after the redraw; any other obj skips
                // scrolling.
                Object tag = msg.obj;
                if (tag != null && tag instanceof Integer) {
                    int highlightId = (Integer) tag;
                    owner.scrollToPid(highlightId, false);
                }
                break;
            default:
                break;
        }
    }
}
