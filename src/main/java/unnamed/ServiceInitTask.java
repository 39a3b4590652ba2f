/*
 * Makes sure the application is initialized, then posts ServiceStartTask so that
 * FloatWindowService.initializeService runs on the main thread only after that.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.floating.FloatWindowService;

public class ServiceInitTask implements Runnable
{
    final FloatWindowService service;
    final BrivoViaClientApplication application;
    
    public ServiceInitTask(final FloatWindowService service, final BrivoViaClientApplication application) {
        this.service = service;
        this.application = application;
    }
    
    @Override
    public void run() {
        Logger.info("FloatWindowService#onCreate !application.isSharedSessionObjectsInitialized()", new Object[0]);
        // Returns before the start task is posted, so the service is always initialized after the
        // application.
        this.application.ensureInitialized();
        TaskExecutor.runOnMainThread(new ServiceStartTask(this));
    }
}
