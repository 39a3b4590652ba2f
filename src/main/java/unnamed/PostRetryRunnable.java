/*
 * Runs after a rejected post check and clears the forum's post-checking flag through its listener.
 */
package unnamed;

import app.velritia.cn.biz.forum.NativeForum;

class PostRetryRunnable implements Runnable {
    final PostCheckListener parent;

    PostRetryRunnable(PostCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        NativeForum.setPostChecking(parent.forum, false);
    }
}
