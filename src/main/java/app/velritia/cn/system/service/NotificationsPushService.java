/*
 * Background service that fetches notification messages from the server, stores them in
 * notifyStore and, for each one, either posts it now, sets an AlarmManager broadcast for later or
 * gives up on it. Work comes in through several callbacks: NotifyCenter commands reach handle,
 * AlarmScheduler ids 1006 and 1008 pass through shouldRun and then runTask, flex-parameter changes
 * on the event bus reach onReceiveMessage, and request replies return to onRequestFinished.
 * saveNotifications upserts a batch and hands each item to processNotification, with
 * scheduleByTime for daily windows. The status values these set are 0 when an alarm is set, 1
 * after the message goes to dispatchNotification, and 2 when no display is left. Everything
 * registered in onCreate is undone in onDestroy, and the show path shares receiveEnabled, msgIdMap
 * and the two-id rotation in notifyIds.
 */
package app.velritia.cn.system.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.other.NotificationResult;
import app.velritia.cn.model.pojo.NotifyCommand;
import app.velritia.cn.system.receiver.NotificationsReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BookGiftManager;
import unnamed.InterestManager;
import unnamed.SyncAlarmScheduler;
import unnamed.ForumNotifyHandler;
import unnamed.NotificationHelper;
import unnamed.SocketService;
import unnamed.SplashHelper;
import unnamed.StatManager;
import unnamed.JsonUtils;
import unnamed.JsonPrefs;
import unnamed.PrefsKeys;
import unnamed.NetworkState;
import unnamed.NetworkUtils2;
import unnamed.TaskExecutor;
import unnamed.JsonUtils2;
import unnamed.ServiceLocator;
import unnamed.NotifyStore;
import unnamed.NetNotifyInfo;
import unnamed.TimeUtils;
import unnamed.AlarmCallback;
import unnamed.AlarmScheduler;
import unnamed.FlexParams;
import unnamed.Logger;
import unnamed.Message3;
import unnamed.MessageListener;
import unnamed.NotifyCenter;
import unnamed.NotifyHandler;
import unnamed.ApiRequestFactory;
import unnamed.AppLaunchService;
import unnamed.StartCommandTask;
import unnamed.NoticeResultTask;
import unnamed.JsBridgeRouter;

/**
 * 消息推送服务 需要处理的功能： 1.解析广播 2.保存消息通知列表 3.更新消息通知列表
 */
@SuppressLint("SimpleDateFormat")
public class NotificationsPushService extends Service implements
        RequestManager.RequestListener, AlarmCallback, MessageListener, NotifyHandler {

    /**
     * Application instance cast in onCreate; the rest of the service gets preferences, the event
     * bus and the notification manager from it.
     */
    private BrivoViaClientApplication app;

    private NetworkState netEnv;

    // 轮换使用的通知ID
    private List<Integer> notifyIds = new ArrayList<Integer>(Arrays.asList(
            1008611, 1008612));

    /**
     * Message storage looked up through ServiceLocator in onCreate. saveNotifications writes into
     * it by message id, checkDueNotifications reads from it, and showNotification records display
     * state in it.
     */
    private NotifyStore notifyStore;

    // 是否接收通知
    private boolean receiveEnabled = true;

    /**
     * Listener for package install and removal broadcasts; registered in onCreate and unregistered
     * in onDestroy, so the two calls must stay paired.
     */
    private NotificationsReceiver receiver;

    /**
     * Started in onCreate and stopped in onDestroy, so its lifetime matches the service's.
     */
    private SocketService lifecycleHelper;

    /**
     * Same pairing as lifecycleHelper: started in onCreate, stopped in onDestroy.
     */
    private AppLaunchService statsHelper;

    /**
     * Maps a message category, as a string key, to the notification id it was last posted under.
     * It is loaded from preferences in onCreate and extended by showNotification, so a later
     * message of the same category reuses that id; showNotification allows for it being null.
     */
    private JSONObject msgIdMap;

    private boolean commandHandled = true;

    /**
     * Returns null, so the service cannot be bound and runs only through startService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("Notify#NotificationsPushService onCreate");

        // The cast ties this service to BrivoViaClientApplication; under any other Application
        // class onCreate throws ClassCastException here.
        app = (BrivoViaClientApplication) getApplication();

        statsHelper = new AppLaunchService(this);
        statsHelper.start();
        lifecycleHelper = new SocketService(this);
        lifecycleHelper.startService();
        notifyStore = ServiceLocator.get(NotifyStore.class);
        netEnv = NetworkUtils2.getNetworkState();
        // Command and alarm callbacks are attached here, and onDestroy removes the same set
        // through unregisterEvents.
        registerEvents();
        app.getEventBus().register(Message3.MessageType.FLEX_PARAM_CHANGES, this);

        // Loaded once per service instance. Mappings added later by showNotification are merged
        // into preferences and also put into this copy.
        this.msgIdMap = JsonPrefs.getJsonPref("notifications_msgid_mate_notifyid");

        /* 注册安装监听 */
        receiver = new NotificationsReceiver();
        // Package broadcasts carry a package: data URI, so the filter must also declare the
        // "package" scheme or these actions never match.
        IntentFilter inFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        inFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        inFilter.addDataScheme("package");
        registerReceiver(receiver, inFilter);

        // The service is promoted to foreground only on API level 17 or lower, with the class hash
        // code as the notification id and an empty Notification.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            startForeground(NotificationsPushService.class.hashCode(), new Notification());
        }

        // Both schedulers are armed on every service creation, so a sticky restart arms them
        // again.
        SyncAlarmScheduler.scheduleSync(this);

        BookGiftManager.getInstance().scheduleNotifyRefresh();
    }

    /**
     * 注册消息命令与定时任务回调
     */
    private void registerEvents() {
        // Each of the four command codes routes to handle(NotifyCommand), which branches on the
        // code string.
        NotifyCenter.getInstance().register(NotifyCenter.CODE_OP01, this);
        NotifyCenter.getInstance().register(NotifyCenter.CODE_PD01, this);
        NotifyCenter.getInstance().register(NotifyCenter.CODE_PD02, this);
        NotifyCenter.getInstance().register(NotifyCenter.CODE_PD03, this);
        // Alarm ids 1006 and 1008 route to shouldRun and runTask, and those are the only ids their
        // switches act on.
        AlarmScheduler.getInstance().addCallback(1006, this);
        AlarmScheduler.getInstance().addCallback(1008, this);
    }

    /**
     * Mirror of registerEvents; its codes and ids must stay in step with it, or a callback keeps
     * pointing at a destroyed service.
     */
    private void unregisterEvents() {
        NotifyCenter.getInstance().unregister(NotifyCenter.CODE_OP01);
        NotifyCenter.getInstance().unregister(NotifyCenter.CODE_PD01);
        NotifyCenter.getInstance().unregister(NotifyCenter.CODE_PD02);
        NotifyCenter.getInstance().unregister(NotifyCenter.CODE_PD03);
        AlarmScheduler.getInstance().removeCallback(1006);
        AlarmScheduler.getInstance().removeCallback(1008);
    }

    @Override
    public void onDestroy() {
        Logger.info("Notify#NotificationsPushService onDestroy");

        // Unregistration runs before super.onDestroy, so no command, alarm or bus callback is
        // routed here once teardown has begun.
        unregisterEvents();
        unregisterReceiver(receiver);
        app.getEventBus().unregister(Message3.MessageType.FLEX_PARAM_CHANGES, this);
        statsHelper.stop();
        lifecycleHelper.stopService();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Logger.info("Notify#NotificationsPushService onLowMemory");
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 判断是不是粘性服务
        if (intent == null) {
            // A null intent is what the system passes when it restarts this START_STICKY service
            // after a kill; nothing is queued in that case.
            commandHandled = false;
        } else {
            String action = intent.getAction();
            // An intent without an action is dropped the same way.
            if (action == null) {
                commandHandled = false;
            } else {
                Logger.verbose("Notify#NotificationsPushService onStartCommand action: %s", action);
                commandHandled = false;

                Logger.debug("Notify#onStartComman Action:" + action);

                SharedPreferences pr = app.getPreferences();
                // The receive switch is re-read on each start that has an action, so a preference
                // change takes effect at the next command; showNotification checks it before
                // posting.
                receiveEnabled = pr.getBoolean("pref_receive_notifications", true);

                // The work for each action is handed to TaskExecutor as a StartCommandTask.
                TaskExecutor.execute(new StartCommandTask(this, intent, action));

            }
        }

        // START_STICKY asks the system to recreate the service after a kill and call back here
        // with a null intent.
        return START_STICKY;
    }

    /**
     * Returns the stored init time only while the clock is still before the stored validity stamp,
     * and 0 otherwise; with an unset stamp (default 0) the check fails, and any preference error
     * also yields 0.
     */
    private long getInitTime() {
        try {
            SharedPreferences pr = app.getPreferences();
            long initTime = pr.getLong("pref_init_time", 0);
            long validTime = pr.getLong("pref_init_time_valida", 0);
            if (System.currentTimeMillis() < validTime) {
                return initTime;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return 0;
    }

    /**
     * 功能：向服务器发送获取消息的请求
     */
    private void sendNotifyRequest() {
        // A failure while filling the body is only logged, so a partly filled body may still be
        // sent.
        JSONObject jo = new JSONObject();
        try {
            jo.put("ucid", "");
            jo.put("lasttime", JsonUtils.getLastRequestTime());
            jo.put("applist", "[]");
            jo.put("netenv", NetworkUtils2.getNetworkState().getNetEnv());
            long initTime = getInitTime();
            // Zero means no valid init time, so the key is left out of the body rather than sent
            // as 0.
            if (initTime != 0) {
                jo.put("inittime", initTime);
            }
        } catch (Exception e) {
            Logger.warn(e);
        }

        long lastSendTime = BrivoViaClientApplication.getAppInstance().getPreferences().getLong(PrefsKeys.msgRequestStatTimeKey, 0);

        // The stat is counted when JsonUtils2.isToday rejects the stored stamp, or when the stamp
        // is not earlier than now (for example after the clock is set back). The stamp then moves
        // to now, so later calls that pass isToday skip the count.
        if (!JsonUtils2.isToday(lastSendTime) || (lastSendTime >= System.currentTimeMillis())) {
            // Stat key fields are separated by backticks: event name, formatted date, channel id
            // and network environment.
            String ss = String.format("msg_request`%s`%s`%s", JsonUtils2.formatDate(System.currentTimeMillis()),
                    JsonUtils.getChannelId(app), NetworkUtils2.getNetworkState().getNetEnv());
            StatManager.getInstance().incrementCount(ss);
            BrivoViaClientApplication.getAppInstance().getPreferences().edit().putLong(PrefsKeys.msgRequestStatTimeKey, System.currentTimeMillis()).commit();
            Logger.debug("Notify#NotificationsPushService getNotificationsPost stat : " + ss);
        }

        // This service is the listener, so the reply comes back through onRequestFinished or
        // onRequestError.
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(
                ApiRequestFactory.createNoticeListRequest(jo.toString()), this);
        // The last push time is written once execute has been called, not when the reply arrives,
        // so a failed request still updates it.
        app.getPreferences().edit()
                .putLong("notifications_push_last_time", System.currentTimeMillis())
                .commit();
    }

    /**
     * Stores a batch of parsed results and decides how each is displayed; a null list does
     * nothing.
     */
    public void saveNotifications(ArrayList<NotificationResult> mNotifications) {
        if (mNotifications == null) {
            return;
        }

        // 获取当前时间
        Date now = new Date();
        // One timestamp for the whole batch, so every item is judged against the same instant.
        long currentTime = now.getTime();
        try {
            // 网络连接真实状态
            boolean lastNetworkState = app.getPreferences()
                    .getBoolean("notifications_push_network_state", false);
            // 遍历保存消息
            Map<String, String> ntList = new HashMap<String, String>();
            String cTime = String.valueOf(System.currentTimeMillis());

            for (int i = 0; i < mNotifications.size(); i++) {
                NotificationResult nr = mNotifications.get(i);
                int ID = nr.msgId; // 消息ID
                int msgType = nr.typeId;

                String title = nr.title; // 标题
                String content = nr.summary; // 内容
                long validTime = nr.displayTime; // 显示时间
                String link = nr.targetLocation; // 超链接调用地址

                long mRealBeginTime = nr.validStartTime;
                long mRealEndTime = nr.validEndTime;
                String mBeginTime = nr.showStartTime;
                String mEndTime = nr.showEndTime;
                NetNotifyInfo netnotify = new NetNotifyInfo(ID, msgType, title,
                        content, validTime, link, 0, mRealBeginTime,
                        mRealEndTime, mBeginTime, mEndTime);

                // Upsert by message id: an existing row is replaced with the new fields, otherwise
                // a new row is added.
                NetNotifyInfo item = notifyStore.find(ID);

                // Every category in the batch maps to the same batch timestamp string.
                ntList.put(String.valueOf(netnotify.category), cTime);

                if (item != null) {
                    // 重复就更新
                    notifyStore.update(netnotify);
                } else {
                    // 不重复就添加
                    notifyStore.insert(netnotify);
                }

                StatManager.getInstance().incrementCount(
                        "msg_receive`" + netnotify.category + "`" + netnotify.type + "`");

                // processNotification changes the status on this same object and may post or
                // schedule right away.
                NetNotifyInfo notifyInfo = processNotification(netnotify, currentTime);
                Logger.debug("Notify#NotificationsPushService addNotificationsByJsArray msg_receive`"
                        + notifyInfo.category + "`" + notifyInfo.type + "`");
            }

            // The stored network flag only chooses which preference key receives the map. The
            // merge runs after the loop, and because one try wraps both, an exception in any item
            // skips the rest of the batch and this merge.
            if (lastNetworkState) {
                JsonPrefs.mergeJsonPref(ntList, "notifications_push_network_ids");
            } else {
                JsonPrefs.mergeJsonPref(ntList, "notifications_push_normal_ids");
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    //按每日显示时间段安排通知
	/*
     * currentTime   当前时间
	 * tomorrow      当天日期0点
	 * realBeginTime 当天显示开始时间
	 * realEndTime   当天显示结束时间
	 * notify        接收到的对象
	 */
    private void scheduleByTime(NetNotifyInfo notify, Long currentTime, long tomorrow, long realBeginTime, long realEndTime) {
        // Decides the display of a message that has a daily show window, setting its status and
        // then posting it, setting an alarm or giving up. Display near the window start is spread
        // over a random point within pushTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        boolean mIsRealBtween = currentTime >= realBeginTime;
        // 10 × 60 × 1000 = 600000 ms, the length of the random spread.
        int pushTime = 10 * 60 * 1000;

        boolean beforePushTime = currentTime <= realBeginTime + pushTime; // 当前时间不晚于今天显示开始时间+10分钟
        boolean beforeEndTime = currentTime < realEndTime;   					// 当前时间小于今天显示结束时间
        // Today's window has not opened, and it opens no earlier than the message's validity ends,
        // so the message can never show: status 2.
        if (!mIsRealBtween && realBeginTime >= notify.validEndTime) {
            notify.status = 2;
        } else if (!mIsRealBtween) {  	// 当今天还没到显示时间时 不显示
            // The spread is 10 minutes unless validity ends sooner. For example, a window start of
            // 09:00 and a validEndTime of 09:04 give 4 minutes, which keeps the alarm inside
            // validity.
            Long mPush = pushTime + realBeginTime >= notify.validEndTime ? notify.validEndTime - realBeginTime : pushTime;
            long randomTime = JsonUtils2.randomInt(mPush.intValue()) + realBeginTime;
            Logger.debug("Notify#NotificationsPushService doSomeNotifyJob have not to the display time today, random sdf= %s ,code = %d", sdf.format(randomTime), notify.category);
            scheduleAlarm(this, notify.category, randomTime);
            notify.status = 0;
        } else if (beforePushTime) {//当前时间在今天显示开始时间后10分钟内
            long pushInterval = JsonUtils2.randomInt(pushTime) + realBeginTime;
            if (currentTime > pushInterval) {
                Logger.debug("Notify#NotificationsPushService doSomeNotifyJob greater than today's display time and in 10 minutes ago, the random time is over the current time, random sdf=%s ,code = %d",
                        sdf.format(pushInterval), notify.category);
                dispatchNotification(notify);
                notify.status = 1;
            } else {
                Logger.debug("Notify#NotificationsPushService doSomeNotifyJob greater than today's display time and in 10 minutes ago, random sdf=%s ,code = %d", sdf.format(pushInterval), notify.category);
                scheduleAlarm(this, notify.category, pushInterval);
                notify.status = 0;
            }
        } else if (beforeEndTime) {//大于今天的显示时间10分钟后且小于显示结束时间
            Logger.debug("Notify#NotificationsPushService doSomeNotifyJob current time greater than display time after 10 minutes and less than display end time. code = %d",
                    notify.category);
            dispatchNotification(notify);
            notify.status = 1;
        } else {//大于今天显示的时间
            // Today's window has closed, so the parameter is reused as tomorrow's window start
            // (start plus 86400000 ms). The alarm is spread over tomorrow's first 10 minutes,
            // capped at validEndTime; if tomorrow's start is already past validity, the status is
            // 2.
            tomorrow = 24 * 60 * 60 * 1000 + realBeginTime;
            if (tomorrow < notify.validEndTime) {
                Long mPush = pushTime + tomorrow > notify.validEndTime ? notify.validEndTime - tomorrow : pushTime;
                long tomorrowTime = tomorrow + JsonUtils2.randomInt(mPush.intValue());
                Logger.debug("Notify#NotificationsPushService doSomeNotifyJob tomorrow display time. random sdf=%s ,code = %d", sdf.format(tomorrowTime), notify.category);
                scheduleAlarm(this, notify.category, tomorrowTime);
                notify.status = 0;
            } else {
                notify.status = 2;
            }
        }
    }

    //处理拉取到的通知
    private NetNotifyInfo processNotification(NetNotifyInfo notify, long currentTime) {

        // Three cases, chosen by which fields are set: a validity range (non-zero validStartTime),
        // a single absolute displayTime, or neither, which shows at once. Any exception, such as a
        // show time that fails to parse, is logged and the object is returned with its status
        // unchanged.
        try {
            // 判断是否存在显示时间与结束时间
            if (notify.validStartTime != 0) {
                // Both bounds are exclusive; a message whose validity has not started or has
                // already ended gets status 2.
                boolean isBetween = currentTime > notify.validStartTime && currentTime < notify.validEndTime;
                if (isBetween) {
                    // If either daily show time is empty, the message is posted at once and its
                    // status is left as it was.
                    if (notify.showStartTime.equals("") || notify.showEndTime.equals("")) {
                        Logger.debug("Notify#NotificationsPushService showNotify if display time is null. random sdf = , code = " + notify.category);
                        dispatchNotification(notify);
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
                        // Formatting and then parsing strips the time of day, giving local
                        // midnight of the current date in the default time zone.
                        long tomorrow = sdf.parse(sdf.format(currentTime)).getTime(); // 当前时间的日期0点
                        // The show time is appended to today's yyyyMMdd date, so it must read as
                        // HH:mm:ss, such as "08:30:00"; any other shape throws ParseException and
                        // ends in the catch.
                        long realBeginTime = sdf2.parse(sdf.format(currentTime) + " " + notify.showStartTime)
                                .getTime(); // 当前时间日期 + 显示开始时间
                        long realEndTime = sdf2.parse(sdf.format(currentTime) + " " + notify.showEndTime)
                                .getTime(); // 当前时间日期 + 显示结束时间
                        scheduleByTime(notify, currentTime, tomorrow, realBeginTime,realEndTime);
                    }
                } else {
                    notify.status = 2;
                }
            } else {
                // 显示时间不为0的判断
                if (notify.displayTime != 0) {
                    // 判断是否大于消息推送服务器返回的时间, 通知过期
                    if (currentTime > notify.displayTime) {
                        // displayTime is an absolute epoch-millisecond moment; once it has passed,
                        // the message has expired.
                        notify.status = 2;
                    } else {
                        // 未过期 并且设定时间了
                        // 创建定时任务-->向系统发出通知, 它会发一个广播回来, 在广播的处理里进行下一步的显示
                        scheduleAlarm(this.getApplicationContext(), notify.category, notify.displayTime);
                        notify.status = 0;
                    }
                } else {
                    // 立即显示
                    dispatchNotification(notify);
                    // Status 1 is set even when dispatchNotification posts nothing, as happens for
                    // a gated type-2 message or with receiving switched off.
                    notify.status = 1;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return notify;
    }

    //消息通知
    private void dispatchNotification(NetNotifyInfo notifyInfo) {
        // Only type 2 is gated; type 1 and every other type go straight to showNotification.
        switch (notifyInfo.type) {
            case 2:// 满足条件且初始化未满一周时不显示
                // Type 2 shows when JsonUtils.isFirstLaunch is false, or once seven days
                // (604800000 ms) have passed since pref_init_time. An unset init time of 0 passes
                // the second test, so the message shows.
                if (!JsonUtils.isFirstLaunch(NotificationsPushService.this)
                        || app.getPreferences().getLong("pref_init_time", 0) + 7 * 24 * 60 * 60 * 1000L <= System.currentTimeMillis()) {
                    showNotification(notifyInfo, 1008611
                            + notifyInfo.category);
                }

                break;
            case 1:
            default:
                showNotification(notifyInfo, 1008611
                        + notifyInfo.category);
                break;
        }
    }

    private void showNotification(NetNotifyInfo notifyInfo, int NOTIFYID) {
        // When receiving is switched off or the message is null, nothing is posted and no state or
        // stat is recorded.
        if (receiveEnabled && notifyInfo != null) {
            app.getNotificationManager();
            // Every type-1 message uses the fixed id 1008613, so they all share one notification
            // slot.
            if (notifyInfo.type == 1) {
                notifyInfo.count = 1008613;
            } else if (msgIdMap != null && msgIdMap.length() > 0 && msgIdMap.has(notifyInfo.category +
                    "")) {
                // A category seen before reuses its stored id, so a repeat posts under the same id
                // as before.
                try {
                    notifyInfo.count = msgIdMap.getInt(notifyInfo.category + "");
                } catch (JSONException e) {
                    Logger.error(e);
                }
            } else {
                // A new category takes the head of the two-id rotation and moves it to the tail:
                // the first new category gets 1008611, the next 1008612, and the third 1008611
                // again. The list therefore always holds exactly two ids, which the log line below
                // relies on.
                notifyInfo.count = notifyIds.get(0);
                notifyIds.remove(0);
                notifyIds.add(notifyInfo.count);
                Map<String, String> ntList = new HashMap<String, String>();
                ntList.put(String.valueOf(notifyInfo.category), String.valueOf(notifyInfo.count));
                // The new mapping goes to preferences and to the in-memory copy, so this instance
                // and later ones both reuse it.
                JsonPrefs.mergeJsonPref(ntList, "notifications_msgid_mate_notifyid");
                if (msgIdMap == null) {
                    msgIdMap = new JSONObject();
                }
                try {
                    msgIdMap.put(String.valueOf(notifyInfo.category), notifyInfo.count);
                } catch (JSONException e) {
                    Logger.error(e);
                }

            }
            // The helper posts under count; the tap carries the message id and its type.
            notifyInfo.notifyId = notifyInfo.category;
            notifyInfo.jumpType = notifyInfo.type;
            NotificationHelper.showNotification(notifyInfo);
            Logger.debug("Notify#NotificationsPushService notifyObject %d, %d",
                    notifyIds.get(0), notifyIds.get(1));

            // Marks the stored row with state 1 once it has been handed to NotificationHelper.
            notifyStore.updateState(notifyInfo.category, 1);
            StatManager.getInstance().incrementCount(
                    "msg_display`" + notifyInfo.category + "`" + notifyInfo.type + "`" );
            Logger.debug("Notify#NotificationsPushService notifyObject msg_display`" + notifyInfo.category + "`" + notifyInfo.status + "`");
        }
    }

    //创建定时任务(设定时间提醒服务)
    private void scheduleAlarm(Context ctx, int id, long mTime) {
        // Builds the broadcast the alarm will fire; its extras carry the message category under
        // notifictionsCode and a request marker.
        Intent intent = NotificationHelper.createReceiverIntent(ctx,
                "app.velritia.cn.notifications.showNotification", "NotificationsIn" + id);
        intent.putExtra("notifictionsCode", id);
        intent.putExtra("request", "notifictions_jump_to_page");
        // PendingIntents are matched by action, data, type, component and categories, never by
        // extras, so the extras alone do not keep one category's alarm apart from another's.
        PendingIntent contentIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);
        AlarmManager alaM = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; a time already in the past fires
        // at once.
        alaM.set(AlarmManager.RTC_WAKEUP, mTime, contentIntent); // 在指定时间发出广播


    }

    public void checkDueNotifications() {
        // Runs processNotification again over whatever query(0, null) returns, all against one
        // timestamp, so each entry may post again or set a new alarm.
        List<NetNotifyInfo> notifications = this.notifyStore.query(0, null);
        // A null or empty result does nothing.
        if (notifications != null && notifications.size() > 0) {
            long currentTime = System.currentTimeMillis();
            for (NetNotifyInfo notify : notifications) {
                processNotification(notify, currentTime);
            }
        }
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            case FLEX_PARAM_CHANGES:
                // The payload's string form must be a JSON object; otherwise JSONException is
                // printed and nothing runs, and a null payload becomes the text "null".
                String json = String.valueOf(message.payload);
                try {
                    JSONObject params = new JSONObject(json);
                    // The key's presence alone runs task 1006 at once, skipping the interval check
                    // in shouldRun.
                    if (params.has("check_interested_game_interval")) {
                        runTask(1006);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Dispatches by request type; any type other than the three listed is ignored.
        switch (request.getRequestType()) {
            case 1601:
                // Type 1601 results are handed to NoticeResultTask through TaskExecutor.
                TaskExecutor.execute(new NoticeResultTask(this, resultData));
                break;
            case 7005:
                InterestManager.getInstance().handleFollowMessages(resultData);
                break;
            case 12003:
                ForumNotifyHandler.getInstance().handleReplyNotification(resultData);
                StatManager.getInstance().addStatWithAllValues("bbsmsg_receive", "tzl_all", "", "");
                break;
            default:
                break;
        }
    }

    /**
     * Errors are ignored: no state changes and no retry starts here.
     */
    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
            String message) {
    }

    @Override
    public boolean shouldRun(int id) {
        // Any id other than 1006 and 1008 falls through to false.
        boolean shouldRunTask = false;
        switch (id) {
            case 1006:
                // Due check against the stored last-run time (default 0), with the interval taken
                // from flex params and 600000 ms when none is set.
                shouldRunTask = TimeUtils.isDueFromPrefs("notification_to_net_game_show_last_time", 0L,
                        FlexParams.getLong("check_interested_game_interval", 600000L));
                Logger.debug("alarm#ALARM_TYPE_NOTIFICATION_TO_NETGAME_SHOW:" + shouldRunTask);
                break;
            case 1008:
                // Id 1008 runs on every callback.
                shouldRunTask = true;
                break;
        }
        return shouldRunTask;
    }

    @Override
    public void runTask(int id) {
        switch (id) {
            case 1006:
                // The timestamp is written before the login check, so shouldRun's interval
                // restarts even when no user is logged in and no sync happens.
                app.getPreferences().edit().putLong("notification_to_net_game_show_last_time",
                        System.currentTimeMillis()).commit();
                if (BrivoViaClientApplication.getAppInstance().getUserInfo().isLoggedIn()) {
                    InterestManager.getInstance().syncWithServer(app);
                }
                break;
            case 1008:
                // Same pattern as 1006: the stamp is written first, then the cached splash data is
                // acted on.
                app.getPreferences()
                        .edit()
                        .putLong("prefs_key_notification_check_promote_splash_last_time",
                                System.currentTimeMillis()).commit();
                String data = app.getPreferences().getString(
                        "prefs_key_new_promote_splash_data", null);
                // isEmpty covers both the null default and an empty string.
                if (!TextUtils.isEmpty(data)) {
                    SplashHelper.handleSplashData(data);
                }
                break;
            default:
                break;
        }
    }

    private void requestNotifyInfo(Integer typeId) {
        // typeId is null when the command carried no typeId extra.
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(ApiRequestFactory.createFollowMsgListRequest(typeId), this);
    }

    @Override
    public boolean handle(NotifyCommand cmd) {
        // A null command is ignored.
        if (cmd != null) {
            String command = cmd.getCmd();
            if (NotifyCenter.CODE_OP01.equals(command)) {
                // Stored messages are re-evaluated locally before a fresh list is requested from
                // the server.
                this.checkDueNotifications();
                sendNotifyRequest();
            } else if (NotifyCenter.CODE_PD01.equals(command)) {
                BookGiftManager.getInstance().requestBookGifts();
            } else if (NotifyCenter.CODE_PD02.equals(command)) {
                Integer typeId = null;
                // The extra must hold an Integer; any other type throws ClassCastException here.
                if (cmd.getExt() != null && cmd.getExt().containsKey("typeId")) {
                    typeId = (Integer) cmd.getExt().get("typeId");
                }
                requestNotifyInfo(typeId);
            } else if (command.equals(NotifyCenter.CODE_PD03)) {
                BrivoViaClientApplication.getAppInstance().getRequestManager().execute(ApiRequestFactory.createForumMsgListRequest(), this);
            }
        }

        // Always returns false, whichever command ran.
        return false;
    }

    public void refreshAppState() {
        // The sync runs only when no user is logged in.
        if (!BrivoViaClientApplication.getAppInstance().getUserInfo().isLoggedIn()) {
            // 同步一下应用
            JsBridgeRouter.syncFollowWithFlags(true, true, true);
        }
    }

}
