/*
 * Background task that writes the state of the notification held by a NotificationHandleCallback2
 * through the notification DAO.
 */
package unnamed;

class NotificationSaveTask implements Runnable {
    final NotificationHandleCallback2 callback;

    NotificationSaveTask(NotificationHandleCallback2 callback) {
        this.callback = callback;
    }

    @Override public void run() {
        ServiceLocator.get(GroupNotificationDao.class).updateState(callback.notification);
    }
}
