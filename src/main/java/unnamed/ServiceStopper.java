/*
 * Runnable that calls stopSelf on the service it was given, on whichever thread runs it.
 */
package unnamed;

import app.velritia.cn.lib.datadroid.service.MultiThreadedIntentService;

/**
 * 只负责关闭服务
 */
public class ServiceStopper
        implements Runnable {

    final MultiThreadedIntentService service;

    public ServiceStopper(MultiThreadedIntentService service) {
        this.service = service;
    }


    @Override
    public void run() {
        service.stopSelf();
    }
}
