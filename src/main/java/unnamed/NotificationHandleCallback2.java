/*
 * Applies the reply to a tap on a notification's action button to the notification object shown in
 * the list. Where the code allows, it persists the object in the background, then refreshes the
 * adapter. It then sends a handled event, which GroupNotificationFragment2 uses to move the entry
 * to the top.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;

class NotificationHandleCallback2 implements GroupNotifier.ResultCallback {
    final GroupNotificationFragment2.NotificationAdapter adapter;
    final GroupNotification notification;

    NotificationHandleCallback2(GroupNotificationFragment2.NotificationAdapter adapter, GroupNotification notification) {
        this.adapter = adapter;
        this.notification = notification;
    }

    @Override
    public void onResponse(Bundle result) {
        // Every reply starts from valid 2. Code 2000000 keeps 2 and records the operator. Codes
        // 5000010 and 5000022 keep 2, record no handler and skip saving. Any other code sets 3
        // with the operator. Example: code 5000022 gives valid 2, a toast, no save, and still a
        // refresh and an event.
        notification.valid = 2;
        long operator = result.getLong("operator");
        String operatorName = result.getString("operatorName");
        long code = result.getLong("code");
        if (code == 2000000L) {
            notification.valid = 2;
            notification.handlerId = operator;
            notification.handlerName = operatorName;
        } else {
            if (code != 5000010L && code != 5000022L) {
                notification.valid = 3;
                notification.handlerId = operator;
                notification.handlerName = operatorName;
            }
            BrivoViaClientApplication.getAppInstance().showToastWithDuration(result.getString("msg"), R.drawable.toast_default_icon);
        }
        // The same two codes that skip the handler fields also skip persisting.
        if (code != 5000010L && code != 5000022L) {
            TaskExecutor.runInBackground(new NotificationSaveTask(this));
        }
        adapter.notifyDataSetChanged();
        BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(Message3.MessageType.GROUP_NOTIFICATION_HANDLED, notification);
    }

    @Override
    public void onError(Bundle result) {
        // An error leaves the notification unchanged, so its action button stays visible.
        BrivoViaClientApplication.getAppInstance().showToastWithDuration(result.getString("msg"), R.drawable.toast_default_icon);
    }
}
