/*
 * Holds back a floating-window action until the application reports it is initialized, then passes
 * itself to ActionRunnable on the main thread.
 */
package unnamed;

import android.content.Intent;
import android.os.SystemClock;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.floating.FloatWindowService;

public class ActionWaiter implements Runnable
{
    final FloatWindowService service;
    final String action;
    final Intent intent;
    
    public ActionWaiter(final FloatWindowService service, final String action, final Intent intent) {
        this.service = service;
        this.action = action;
        this.intent = intent;
    }
    
    @Override
    public void run() {
        // Polls every 5 ms with no timeout, so the calling thread stays blocked until
        // initialization finishes.
        while (!((BrivoViaClientApplication)this.service.getApplication()).isInitialized()) {
            SystemClock.sleep(5L);
        }
        TaskExecutor.runOnMainThread(new ActionRunnable(this));
    }
}
