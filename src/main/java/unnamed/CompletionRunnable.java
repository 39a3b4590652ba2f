package unnamed;

import app.velritia.cn.lib.datadroid.service.MultiThreadedIntentService;

/**
 * Posted after each task of the service ends: drops the finished tasks, and when none is left
 * the service schedules its own stop.
 */
public class CompletionRunnable implements Runnable {

    private final MultiThreadedIntentService service;

    public CompletionRunnable(MultiThreadedIntentService service) {
        this.service = service;
    }

    @Override
    public void run() {
        MultiThreadedIntentService.pruneService(service);
    }
}
