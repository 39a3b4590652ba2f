package unnamed;

import android.content.Intent;

import app.velritia.cn.model.pojo.NotifyCommand;
import app.velritia.cn.system.service.NotificationsPushService;

/**
 * Handles one start action of the push service off the main thread: a push asks the server for
 * notifications, a show alarm shows a booked gift or the stored notifications that are due, and a
 * follow sync refreshes the followed games.
 */
public class StartCommandTask implements Runnable {

    private final NotificationsPushService service;
    private final Intent intent;
    private final String action;

    public StartCommandTask(NotificationsPushService service, Intent intent, String action) {
        this.service = service;
        this.intent = intent;
        this.action = action;
    }

    @Override
    public void run() {
        if ("app.velritia.cn.notifications.push".equals(action)
                || "app.velritia.cn.notifications.push.force".equals(action)) {
            service.handle(new NotifyCommand(NotifyCenter.CODE_OP01, 0, null));
        } else if ("app.velritia.cn.notifications.showNotification".equals(action)) {
            if (intent.getIntExtra("showType", 0) == 1) {
                BookGiftManager.getInstance().showNotifyIfDue(intent.getIntExtra("_id", 0),
                        intent.getLongExtra("getGiftTime", 0));
            } else {
                service.checkDueNotifications();
            }
        } else if ("app.velritia.cn.notifications.syncFollow".equals(action)
                || "app.velritia.cn.notifications.syncFollowNotify.login".equals(action)) {
            service.refreshAppState();
        }
    }
}
