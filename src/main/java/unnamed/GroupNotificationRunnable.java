/*
 * Saves a received group notification for the current user while holding ImManager.staticLock. It
 * raises the unread count by one only when the save reports a change, then posts a received event
 * and an unread-count-updated event.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class GroupNotificationRunnable implements Runnable {

    final ImManager.GroupNotificationHandler handler;
    final BrivoViaClientApplication application;
    final GroupNotification notification;

    GroupNotificationRunnable(ImManager.GroupNotificationHandler handler,
                              BrivoViaClientApplication application, GroupNotification notification) {
        this.handler = handler;
        this.application = application;
        this.notification = notification;
    }

    @Override
    public void run() {
        // The shared static lock keeps each save and its unread increment together with respect to
        // other code that takes the same lock.
        synchronized (ImManager.staticLock) {
            // Save notification
            int currentUid = application.getUserInfo().getUcid();
            GroupNotificationDao notiDao = ServiceLocator.getService(GroupNotificationDao.class);
            boolean changed = notiDao.saveNotification(currentUid, notification);

            if (changed) {
                // Bump unread count
                GroupNotifier.getInstance().addUnreadCount(1);
            }

            // Fire event
            application.getEventBus().post(Message3.MessageType.GROUP_NOTIFICATION_RECEIVED, notification);
            application.getEventBus().post(Message3.MessageType.GROUP_NOTIFICATION_UNREAD_COUNT_UPDATED, null);
        }
    }

}
