/*
 * Acts on the first result of a post check. It stores the result, then either sends the new-thread
 * request and clears the forum's checking flag, or shows a toast and clears the flag 500 ms later
 * through a runnable. An error shows the same toast and takes the same delayed path.
 */
package unnamed;

import app.velritia.cn.biz.forum.CheckPostResult;
import app.velritia.cn.biz.forum.NativeForum;

public class PostCheckListener implements CheckPostRequester.CheckPostCallback {
    final NativeForum forum;

    public PostCheckListener(NativeForum forum) {
        this.forum = forum;
    }

    @Override
    public void onFirstResult(CheckPostResult result) {
        NativeForum.setCheckPostResult(forum, result);
        // canPostThread reads the result stored on the line above, so the store must come first.
        if (NativeForum.canPostThread(forum)) {
            // check passed: open the new-thread page
            ForumNotifyHandler.getInstance().sendNewThread(forum.forumInfo.fid, forum.forumInfo.gameId, NativeForum.getCheckPostResult(forum));
            NativeForum.setPostChecking(forum, false);
        } else {
            NativeForum.getApp(forum).showToast(NativeForum.getApp(forum).getString(R.string.forum_post_check_listener_toast));
            // Until the delayed runnable runs, the forum's checking flag stays set.
            TaskExecutor.executeDelayed(500L, new PostRetryRunnable(this));
        }
    }

    @Override
    public void onSecondResult(CheckPostResult result) {
    }

    @Override
    public void onThirdResult(CheckPostResult result) {
    }

    @Override
    public void onError() {
        NativeForum.getApp(forum).showToast(NativeForum.getApp(forum).getString(R.string.forum_post_check_listener_toast));
        TaskExecutor.executeDelayed(500L, new PostRetryFallbackRunnable(this));
    }

    @Override
    public void onCancel() {
    }
}
