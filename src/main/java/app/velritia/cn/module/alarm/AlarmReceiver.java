/*
 * Routes alarm broadcasts by their action string. One action queues an AlarmTask on the task
 * executor, another runs the notification check at once on the receiving thread, and any other
 * action is logged and, if it carries a command, dispatched to the notify center.
 */
package app.velritia.cn.module.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.velritia.cn.model.pojo.NotifyCommand;

import unnamed.AlarmTask;
import unnamed.Logger;
import unnamed.NotifyCenter;
import unnamed.NotifyChecker;
import unnamed.TaskExecutor;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("app.velritia.cn.alarm.action".equals(action)) {
			TaskExecutor.execute(new AlarmTask(this));
		} else if ("app.velritia.cn.notify.action".equals(action)) {
			NotifyChecker.getInstance().checkNotify(context); 
		} else {
			Logger.info("Start Cmd Alarm#cmd: "+intent.getAction());
			Bundle extras = intent.getBundleExtra("bundle");
			// Both checks are needed because an intent with no bundle, or a bundle without the cmd
			// key, is ignored instead of being dispatched.
			if(extras != null && extras.containsKey("cmd")) {
				NotifyCommand cmd = extras.getParcelable("cmd");
				NotifyCenter.getInstance().dispatch(cmd, false);
			}
		}
	}
}
