/*
 * Reads the current user's stored group notifications off the UI thread, then hands the list to
 * GroupListUpdater on the UI thread, where the fragment's views and adapter are touched.
 */
package unnamed;

import java.util.List;

class GroupListLoader implements Runnable {
    final GroupNotificationFragment2 fragment;

    GroupListLoader(GroupNotificationFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List<GroupNotification> list = fragment.notificationService.queryNotifications(fragment.userId);
        TaskExecutor.runOnUiThread(new GroupListUpdater(this, list));
    }
}
