package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * 一次性取消旧的通知定时器
 * 
 */
public class AlarmHelper
{

	/**
	 * Runs once: after "clear_alarm_pending_intent2" is committed as true, later calls do nothing.
	 * AlarmManager.cancel matches on action, data, type, component and request code but not
	 * extras, so each Intent below must repeat exactly what the alarm was set with.
	 */
	public static void cancelAlarms(Context context)
	{
		BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
		if (!appInstance.getPreferences().getBoolean("clear_alarm_pending_intent2", false))
		{
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

			Intent intent1 = new Intent();
			intent1.setClassName(context, "app.velritia.cn.service.NotificationsBroadcast");
			intent1.setAction("app.velritia.cn.notifications.push");
			Uri uri1 = Uri.parse("content://app.velritia.cn/1");
			intent1.setData(uri1);
			// With flags 0, getBroadcast returns the matching PendingIntent or creates one;
			// cancelling one that has no alarm does nothing.
			PendingIntent pi1 = PendingIntent.getBroadcast(context, 0, intent1, 0);
			if (pi1 != null)
			{
				am.cancel(pi1);
			}
			Intent intent2 = new Intent();
			intent2.setAction("app.velritia.cn.notifications.showNotification");
			intent2.setClassName(context, "app.velritia.cn.service.NotificationsBroadcast");
			intent2.setType("NetGameNotifications");
			// This extra plays no part in matching the alarm.
			intent2.putExtra("request", "notifictions_jump_to_page");
			PendingIntent pi2 = PendingIntent.getBroadcast(context, 0, intent2, 0);
			if (pi2 != null)
			{
				am.cancel(pi2);
			}

			Intent intent3 = new Intent();
			intent3.setClassName(context, "app.velritia.cn.service.NotificationsBroadcast");
			intent3.setAction("app.velritia.cn.notifications.checkNetGameGiftTime");
			Uri dayUri = Uri.parse("content://app.velritia.cn/1");
			intent3.setData(dayUri);
			PendingIntent pi3 = PendingIntent.getBroadcast(context, 0, intent3, 0);
			if (pi3 != null)
			{
				am.cancel(pi3);
			}

			Intent intent4 = new Intent();
			intent4.setClassName(context, "app.velritia.cn.service.NotificationsBroadcast");
			intent4.setAction("app.velritia.cn.notifications.showNetGameNotification");
			Uri netGameUri = Uri.parse("content://app.velritia.cn/1");
			intent4.setData(netGameUri);
			PendingIntent pi4 = PendingIntent.getBroadcast(context, 0, intent4, 0);
			if (pi4 != null)
			{
				am.cancel(pi4);
			}

			Intent intent5 = new Intent();
			intent5.setClassName(context, "app.velritia.cn.service.CheckService");
			intent5.setAction("app.velritia.cn.service.CheckService");
			PendingIntent pi5 = PendingIntent.getBroadcast(context, 0, intent5, 0);
			if (pi5 != null)
			{
				am.cancel(pi5);
			}

			// The new flag is set and the older "clear_alarm_pending_intent" key is removed in one
			// synchronous commit, so the cleanup is not repeated.
			SharedPreferences.Editor edit = appInstance.getPreferences().edit();
			edit.putBoolean("clear_alarm_pending_intent2", true);

			if (appInstance.getPreferences().contains("clear_alarm_pending_intent"))
			{
				edit.remove("clear_alarm_pending_intent");
			}
			edit.commit();
		}
	}
}
