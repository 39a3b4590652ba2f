/*
 * The main-thread second step of ServiceInitTask. It initializes the floating-window service with
 * the context from FloatWindowService.getContext.
 */
package unnamed;

import app.velritia.cn.biz.floating.FloatWindowService;

class ServiceStartTask implements Runnable
{
    final ServiceInitTask initTask;
    
    ServiceStartTask(final ServiceInitTask initTask) {
        this.initTask = initTask;
    }
    
    @Override
    public void run() {
        FloatWindowService.initializeService(this.initTask.service, FloatWindowService.getContext(this.initTask.service));
    }
}
