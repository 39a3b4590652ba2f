/*
 * Applies the server's answer to a notification action on the open GroupNotificationFragment. Code
 * 2000000 marks the notification handled, codes 5000010 and 5000022 leave the page as it is, and
 * any other code marks it unsuccessful with valid 3. In both the handled and the unsuccessful
 * case, the operator's id and name are stored, the button is hidden, the status is shown and the
 * state is saved through TaskExecutor. Every response posts GROUP_NOTIFICATION_HANDLED with the
 * notification.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;

class NotificationHandleCallback implements GroupNotifier.ResultCallback {

    final GroupNotificationFragment owner;

    NotificationHandleCallback(GroupNotificationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Bundle data) {
        owner.notification.valid = 2;
        long operator = data.getLong("operator");
        String operatorName = data.getString("operatorName");
        long code = data.getLong("code");

        if(code == 2000000){
            owner.notification.valid = 2;
            owner.notification.handlerId = operator;
            owner.notification.handlerName = operatorName;
            owner.actionButton.setVisibility(View.GONE);
            owner.statusView.setText(owner.getResources().getString(R.string.handled_done));
            owner.statusView.setVisibility(View.VISIBLE);
        }else if(code ==5000010 || code == 5000022){
            // 这两种返回码不更新处理状态
        }else{
            owner.notification.valid = 3;
            owner.notification.handlerId = operator;
            owner.notification.handlerName = operatorName;
            owner.actionButton.setVisibility(View.GONE);
            owner.statusView.setText(owner.getResources().getString(R.string.handled_unsuccess));
            owner.statusView.setVisibility(View.VISIBLE);
        }
        // Saving is skipped for the same two codes that leave the page unchanged.
        if(code !=5000010 && code!=5000022){
            TaskExecutor.execute(new NotificationRefreshTask(this));
        }

        BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(Message3.MessageType.GROUP_NOTIFICATION_HANDLED, owner.notification);
    }

    @Override
    public void onError(Bundle data) {
    }
}
