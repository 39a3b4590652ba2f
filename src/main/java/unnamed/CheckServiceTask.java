/*
 * After sleeping 2 s on the thread that runs it, this task checks whether the intent carries
 * CheckService's check action. If so, it starts each class in CheckService.mList that JsonUtils2
 * reports as not running, and calls CheckService.start when at least one was started.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.velritia.cn.system.service.CheckService;

public class CheckServiceTask implements Runnable {
    final CheckService service;
    final Intent intent;
    final Context context;

    public CheckServiceTask(CheckService service, Intent intent, Context context) {
        this.service = service;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        SystemClock.sleep(2000); // 延迟2秒
        if (intent.getAction().equals(CheckService.action_check_service)) {
            Boolean isStart = false;
            for (Class clx : CheckService.mList){
                if (!JsonUtils2.isServiceRunning(context,clx.getName())) {
                    Intent it = new Intent(context, clx);
                    context.startService(it);
                    isStart = true;
                }
            }
            // True only if at least one listed service was found stopped and started in the loop
            // above.
            if (isStart){
                CheckService.start(context);
            }
        }
    }
}
