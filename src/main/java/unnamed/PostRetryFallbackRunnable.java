/*
 * Runs after a failed post check and clears the forum's post-checking flag, reached through the
 * scheduling listener.
 */
package unnamed;

import app.velritia.cn.biz.forum.NativeForum;

class PostRetryFallbackRunnable implements Runnable {
    final PostCheckListener parent;

    PostRetryFallbackRunnable(PostCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        NativeForum.setPostChecking(parent.forum, false);
    }
}
