/*
 * On click, schedules a PullRefreshRunnable 500 ms later through TaskExecutor; the runnable reads
 * the forum through this listener.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.biz.forum.NativeForum;

public class PullRefreshClickListener implements View.OnClickListener {
    final NativeForum forum;

    public PullRefreshClickListener(NativeForum forum) {
        this.forum = forum;
    }

    @Override
    public void onClick(View view) {
        TaskExecutor.postDelayed(500L, new PullRefreshRunnable(this));
    }
}
