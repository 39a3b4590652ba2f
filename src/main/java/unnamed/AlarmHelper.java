/*
 * Cancels, once per stored preferences, alarms that may still be registered for several broadcast
 * and service intents, then records a flag so later calls do nothing. Each intent is rebuilt with
 * the same component, action, data or type that an existing PendingIntent was matched on, because
 * AlarmManager.cancel finds alarms through Intent.filterEquals together with the request code. The
 * flag and the removal of an older flag key are written in one commit at the end.
 */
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

	public static void cancelAlarms(Context context)
	{
		BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
		// The flag "clear_alarm_pending_intent2" gates the whole cleanup; when it is absent the
		// default false lets it run, and after the commit below it reads true, so the method
		// returns without work.
		if (!appInstance.getPreferences().getBoolean("clear_alarm_pending_intent2", false))
		{
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

			Intent pushIntent = new Intent();
			pushIntent.setClassName(context, "app.velritia.cn.service.NotificationsBroadcast");
			pushIntent.setAction("app.velritia.cn.notifications.push");
			Uri pushUri = Uri.parse("content://app.velritia.cn/1");
			pushIntent.setData(pushUri);
			// Request code 0 is part of the match key along with the intent; with flags 0
			// getBroadcast creates a PendingIntent when no match exists, and cancelling one with
			// no alarm set has no effect.
			PendingIntent pushPending = PendingIntent.getBroadcast(context, 0, pushIntent, 0);
			if (pushPending != null)
			{
				alarmManager.cancel(pushPending);
			}
			Intent showNotificationIntent = new Intent();
			showNotificationIntent.setAction("app.velritia.cn.notifications.showNotification");
			showNotificationIntent.setClassName(context, "app.velritia.cn.service.NotificationsBroadcast");
			showNotificationIntent.setType("NetGameNotifications");
			// Extras are not compared by Intent matching, so this extra does not change which
			// PendingIntent is cancelled; the type set above does.
			showNotificationIntent.putExtra("request", "notifictions_jump_to_page");
			PendingIntent showNotificationPending = PendingIntent.getBroadcast(context, 0, showNotificationIntent, 0);
			if (showNotificationPending != null)
			{
				alarmManager.cancel(showNotificationPending);
			}

			Intent giftTimeIntent = new Intent();
			giftTimeIntent.setClassName(context, "app.velritia.cn.service.NotificationsBroadcast");
			giftTimeIntent.setAction("app.velritia.cn.notifications.checkNetGameGiftTime");
			Uri dayUri = Uri.parse("content://app.velritia.cn/1");
			giftTimeIntent.setData(dayUri);
			PendingIntent giftTimePending = PendingIntent.getBroadcast(context, 0, giftTimeIntent, 0);
			if (giftTimePending != null)
			{
				alarmManager.cancel(giftTimePending);
			}

			Intent netGameIntent = new Intent();
			netGameIntent.setClassName(context, "app.velritia.cn.service.NotificationsBroadcast");
			netGameIntent.setAction("app.velritia.cn.notifications.showNetGameNotification");
			Uri netGameUri = Uri.parse("content://app.velritia.cn/1");
			netGameIntent.setData(netGameUri);
			PendingIntent netGamePending = PendingIntent.getBroadcast(context, 0, netGameIntent, 0);
			if (netGamePending != null)
			{
				alarmManager.cancel(netGamePending);
			}

			Intent checkServiceIntent = new Intent();
			checkServiceIntent.setClassName(context, "app.velritia.cn.service.CheckService");
			checkServiceIntent.setAction("app.velritia.cn.service.CheckService");
			PendingIntent checkServicePending = PendingIntent.getBroadcast(context, 0, checkServiceIntent, 0);
			if (checkServicePending != null)
			{
				alarmManager.cancel(checkServicePending);
			}

			// Setting the new flag and removing the older "clear_alarm_pending_intent" key share
			// one editor, so commit writes both together and synchronously.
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
