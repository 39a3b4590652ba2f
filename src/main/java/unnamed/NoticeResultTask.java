package unnamed;

import android.os.Bundle;

import app.velritia.cn.model.parcel.other.NotificationResult;
import app.velritia.cn.system.service.NotificationsPushService;

/**
 * Saves the notifications of a notice-list reply (request 1601) off the calling thread.
 */
public class NoticeResultTask implements Runnable {

    private final NotificationsPushService service;
    private final Bundle result;

    public NoticeResultTask(NotificationsPushService service, Bundle result) {
        this.service = service;
        this.result = result;
    }

    @Override
    public void run() {
        result.setClassLoader(NotificationResult.class.getClassLoader());
        service.saveNotifications(result.<NotificationResult>getParcelableArrayList("notification_list"));
    }
}
