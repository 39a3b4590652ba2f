/*
 * Runnable that writes the notification's state through GroupNotificationDao. It reads the
 * notification when it runs, so it saves the values NotificationHandleCallback set just before
 * scheduling it.
 */
package unnamed;

class NotificationRefreshTask implements Runnable {

    final NotificationHandleCallback owner;

    NotificationRefreshTask(NotificationHandleCallback owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        ServiceLocator.get(GroupNotificationDao.class).updateState(owner.owner.notification);
    }

}
