/*
 * Finishes a cache-clearing pass on the UI thread: it reports the size computed by the background
 * task and hands the clear-cache button back to the user.
 */
package unnamed;

import android.widget.Toast;

class CacheClearDoneRunnable implements Runnable {

    final CacheClearRunnable clearTask;
    final long cacheSize;

    CacheClearDoneRunnable(CacheClearRunnable cacheClearRunnable, long cacheSize) {
        super();
        this.clearTask = cacheClearRunnable;
        this.cacheSize = cacheSize;
    }

    @Override
    public void run() {
        if (JsonUtils2.isAppForeground(this.clearTask.fragment.app, this.clearTask.fragment.app.getPackageName())) {
            this.clearTask.fragment.app.showAnimationsToast("清除缓存完成,释放了" + JsonUtils2.formatSize(this.cacheSize) + "空间", null, 0, Toast.LENGTH_SHORT);
        }
        // Re-enabled even when the toast is skipped, so the button is not left disabled after a
        // run.
        this.clearTask.fragment.clearCacheButton.setEnabled(true);
    }

}
