/*
 * Builds and posts app notifications and schedules alarm-driven ones for game events. Scheduled
 * notifications are rows in GiftDao. updateNotifyAndSetAlarm inserts or updates a row and arms an
 * AlarmManager broadcast to NotificationsReceiver keyed by the row id; cancelNotifications deletes
 * rows and disarms their alarms. setAlarm and cancelAlarm must build intents with the same
 * component, action and type so a cancel matches the armed broadcast. showNotification builds a
 * tap intent into UserGuideActivity, posts the notification under info.count and records a stat.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.velritia.cn.activity.UserGuideActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.system.receiver.NotificationsReceiver;

import java.util.List;

public class NotificationHelper
{
	/**
	 * info.count is used as the PendingIntent request code here and as the notification id in
	 * showNotification, so infos sharing a count replace each other.
	 */
	private static Notification buildNotification(Intent intent, NetNotifyInfo netNotifyInfo)
	{
		BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();

		PendingIntent pendingIntent = PendingIntent.getActivity(application, netNotifyInfo.count, intent, 0);
		long when = System.currentTimeMillis();

		Notification notification = new Notification(R.drawable.notification_icon, netNotifyInfo.title, when);

		RemoteViews notificationView = new RemoteViews(application.getPackageName(), R.layout.notification_message);
		notificationView.setTextViewText(R.id.notification_title, netNotifyInfo.title);
		notificationView.setTextViewText(R.id.notification_text, netNotifyInfo.body);
		notificationView.setTextViewText(R.id.notification_time, JsonUtils2.formatTime(System.currentTimeMillis()));

		notification.contentView = notificationView;
		notification.contentIntent = pendingIntent;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}

	public static Intent createJumpIntent(Context context, int type, String location, int notifyId)
	{
		Intent intent = new Intent(context, UserGuideActivity.class);
		intent.addFlags(805306368);
		intent.putExtra("request", "notifictions_jump_to_page");
		intent.putExtra("bundle_key_from_main_activity", true);
		intent.putExtra("notifications_targert_location", location);
		intent.putExtra("notifications_type", type);
		intent.putExtra("notifications_id", notifyId);
		// A per-call type makes each intent differ in intent matching, so the PendingIntent built
		// from it does not pick up an earlier notification's extras.
		intent.setType("" + System.currentTimeMillis());
		return intent;

	}

	public static void updateNotifyAndSetAlarm(Context context, ContentValues val, NetGameNotificationInfo gameNotification)
	{
		if (gameNotification == null)
		{
			return;
		}

		GiftDao giftDao = ServiceLocator.getService(GiftDao.class);

		// Rows are matched by targetId and alarmType. A null title or content, or a getGiftTime of
		// -1, counts as unchanged in the comparison below.
		NetGameNotificationInfo notification = giftDao.queryNotification(gameNotification.targetId, gameNotification.alarmType);
		if (notification != null)
		{
			// nothing to do unless the title, body or time changed
			if (((gameNotification.title == null) || (gameNotification.title.equals(notification.title))) && ((gameNotification.content == null) || (gameNotification.content.equals(notification.content))) && ((gameNotification.getGiftTime == -1L) || (gameNotification.getGiftTime == notification.getGiftTime)))
				return;
		    
			Logger.debug("Notify#NotificationsPushUtil updateNotifyInfoAndSetAlarm start update alarm:%s , c:%s , time:%d", gameNotification.title, gameNotification.content,  gameNotification.getGiftTime);
		
			// The old alarm is cancelled before the row is updated and re-armed. An incoming time
			// of -1 keeps the stored one, e.g. stored 1000 and incoming -1 re-arms at 1000.
			cancelAlarm(context, notification.id);

			giftDao.updateNotification(val,gameNotification.targetId, gameNotification.alarmType);
		
			setAlarm(context, gameNotification.getGiftTime == -1L ? notification.getGiftTime : gameNotification.getGiftTime, notification.id);

		}
		else
		{
			Logger.debug("Notify#NotificationsPushUtil updateNotifyInfoAndSetAlarm start insert alarm:%s , c:%s , time:%d", gameNotification.title, gameNotification.content,  gameNotification.getGiftTime);
			
			giftDao.insertNotification(gameNotification);
		
			// The inserted row is read back to learn its generated id, which names the alarm's
			// intent type.
			NetGameNotificationInfo new_notification = giftDao.queryInsertedNotification(gameNotification.gameId, gameNotification.targetId,  gameNotification.alarmType, gameNotification.getGiftTime, gameNotification.title);
		
			setAlarm(context, new_notification.getGiftTime, new_notification.id);
		}
		
	}

	public static void cancelNotifications(Context context, int targetId, int alarmType)
	{
		GiftDao giftDao = ServiceLocator.getService(GiftDao.class);

		// Rows are read before they are deleted so their ids are still available for cancelling
		// each alarm.
		List<NetGameNotificationInfo> notifications = giftDao.queryNotifications(targetId, alarmType);
        
		giftDao.deleteNotifications(targetId, alarmType);
		
		for (NetGameNotificationInfo info : notifications)
		{
			cancelAlarm(context, info.id);
		}
	}

	public static void setAlarm(Context context, long time, int id)
	{
		// Every alarm uses request code 0, so the type "NetGameNotifications" plus the row id is
		// what keeps one row's alarm apart from another's.
		Intent intent = createReceiverIntent(context, "app.velritia.cn.notifications.showNotification", "NetGameNotifications" + id);
		intent.putExtra("_id", id);
		intent.putExtra("showType", 1);
		intent.putExtra("getGiftTime",time);
		intent.putExtra("request", "notifictions_jump_to_page");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 134217728);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(0, time, pendingIntent);
	}

	public static void cancelAlarm(Context context, int id)
	{
		Intent intent = createReceiverIntent(context, "app.velritia.cn.notifications.showNotification", "NetGameNotifications" + id);
		intent.putExtra("request", "notifictions_jump_to_page");
		// Extras take no part in intent matching, so this rebuilt intent with the same component,
		// action and type matches the one setAlarm armed.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	public static Intent createReceiverIntent(Context context, String action, String type)
	{
		Intent intent = new Intent(context, NotificationsReceiver.class);
		intent.setAction(action);
		// An empty or null type leaves the intent without a type, and such an intent does not
		// match one that has a type.
		if (!TextUtils.isEmpty(type))
			intent.setType(type);
		return intent;
	}

	/**
	 * Copies the arguments into a NetNotifyInfo.
	 */
	public static void showNotificationWithParams(int jumpType, String location, String title, String body, int notifyId, int count, int sortOrder, long startime, int level, String message, int type, String statName)
	{
		NetNotifyInfo info = new NetNotifyInfo();
		info.jumpType = jumpType;
		info.location = location;
		info.title = title;
		info.body = body;
		info.notifyId = (notifyId);
		info.count = count;
		info.sortOrder = sortOrder;
		info.startTime = startime;
		info.level = level;
		info.message = message;
		info.type = type;
		info.statName = statName;
		showNotification(info);
	}

	public static void showNotification(NetNotifyInfo info)
	{
		BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();

		Intent intent = createJumpIntent(application, info.jumpType, info.location, info.notifyId);
		// Extras are filled from info fields under other keys: sortOrder as the alarm type,
		// startTime as the target type, and level as the game id.
		intent.putExtra("notification_alarm_type", info.sortOrder);
		intent.putExtra("notification_target_type", info.startTime);
		intent.putExtra("notification_gameId_type", info.level);
		intent.putExtra("notification_stat_type", info.statName);

		Notification notification = buildNotification(intent, info);
		// info.count is the notification id, so a later notification with the same count replaces
		// this one.
		application.getNotificationManager().notify(info.count , notification);

		if (!TextUtils.isEmpty(info.statName))
		{
			StatManager.getInstance().addStatWithAllValues("noti_display", info.statName, "", "");
		}

		// For sortOrder 6, level is passed to updateSummary as a game id, together with the body
		// text.
		if (info.sortOrder == 6)
		{
			InterestManager.getInstance().updateSummary(info.level, info.body);
		}
	}
	
    /**
     * Packs its inputs as 2000000 + targetId*100 + alarmType*10 + startTime, e.g. 5, 3, 1 gives
     * 2000531. Ids stay distinct only while alarmType and startTime are in 0–9.
     */
    public static int buildNotificationId(int targetId, int alarmType, int startTime)
    {
    	return 2000000+targetId*100+alarmType*10+startTime;
    }
}
