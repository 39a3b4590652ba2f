/*
 * Keeps booked-gift reminders in step with the server and the local GiftDao table, and shows their
 * notifications. requestBookGifts sends a request whose reply comes back through onRequestFinished
 * to parseGiftData. That method turns each entry into a NetGameNotificationInfo: undated open
 * gifts are shown at once, closed ones are collected for a display-state update, and dated open
 * ones go to refreshNotifications. refreshNotifications cancels the user's current alarms, saves
 * the new rows and sets one alarm per stored row. showNotifyIfDue is the alarm-side step: it shows
 * a row if it is still valid and then deletes it. saveGift, saveGifts and toGift feed locally
 * booked gifts into the same table and alarms.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Schedules and shows notifications for booked gifts. onRequestFinished and onRequestError are the
 * RequestManager success and failure callbacks.
 */
public class BookGiftManager implements RequestManager.RequestListener {

    /**
     * Context used for alarms by refreshNotifications and NotifyRefreshRunnable; getInstance
     * passes the application instance here.
     */
    Context context;

    private static BookGiftManager instance;

    /**
     * Creates the shared instance on first call, bound to the application; the public constructor
     * can still build separate instances.
     */
    public static BookGiftManager getInstance() {
        if (instance == null) {
            instance = new BookGiftManager(BrivoViaClientApplication.getAppInstance());
        }
        return instance;
    }

    public BookGiftManager(Context context) {
        this.context = context;
    }

    /**
     * Looked up once when the object is built; parseGiftData skips its work when this is null, and
     * NotifyRefreshRunnable reads it directly.
     */
    GiftDao giftDao = ServiceLocator.getService(GiftDao.class);

    /**
     * The result arrives in onRequestFinished, and only a response of type 3701 is parsed. Errors
     * while building or sending are logged, not thrown.
     */
    public void requestBookGifts() {
        try {
            Request request = ApiRequestFactory.createBookedUpdateListRequest();
            // The manager itself is the listener, so the reply lands in onRequestFinished or
            // onRequestError.
            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, this);
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    /**
     * 显示到期的预约礼包通知
     */
    public void showNotifyIfDue(int msgId, long bookedTime) {
        GiftDao dao = ServiceLocator.getService(GiftDao.class);
        NetGameNotificationInfo info = dao.getById(msgId);
        long currentTime = System.currentTimeMillis();
        // A row with no title counts as invalid and is not shown, but it still reaches the delete
        // at the end.
        if (!isInvalid(info)) {
            // A ucId of 0 matches every user; otherwise the row must belong to the signed-in user.
            if (info.ucId == 0 || info.ucId == BrivoViaClientApplication.getAppInstance()
                    .getUserInfo().getUcid()) {
                // The alarm's time must equal the stored time exactly, so an alarm set for an
                // older schedule shows nothing. The second test drops gifts more than two days
                // past their time. Example: with getGiftTime 1,000,000,000 and now 1,100,000,000,
                // now minus 172,800,000 is 927,200,000, which is not above getGiftTime, so the
                // gift is shown.
                if (bookedTime == info.getGiftTime && (currentTime - ExpiredTime <= info.getGiftTime)) {
                    Logger.debug("Notify#BookGiftManager showNetGameNotify notify Time  " + info.getGiftTime);
                    // The id combines gameId, alarmType and the row object's hashCode, so
                    // different rows for one game normally get separate notifications.
                    int notifyId = NotificationHelper.buildNotificationId(info.gameId, info.alarmType, info.hashCode());
                    NotificationHelper.showNotificationWithParams(3, info.url, info.title,
                            info.content, info.id, notifyId, info.alarmType, info.targetId, info.gameId,
                            null, 0, info.source);
                    // Type 1 rows also push their content into the game's summary.
                    if (info.alarmType == 1) {
                        InterestManager.getInstance().updateSummary(info.gameId, info.content);
                    }
                    reportDisplay(info);
                }
            }
        }
        // Runs on every path, so each alarm consumes its row whether it was shown, expired,
        // belonged to another user or was invalid.
        dao.deleteById(msgId);
    }

    public boolean isInvalid(NetGameNotificationInfo ngf) {
        return ngf == null ? true : TextUtils.isEmpty(ngf.title);
    }

    private void reportDisplay(NetGameNotificationInfo info) {
        // Counts one display per targetId; types 0 and 1 use different stat keys, and any other
        // type is not counted.
        switch (info.alarmType) {
            case 0:
                StatManager.getInstance().incrementCount(
                        "noti_display`yd_lbfh`" + info.targetId + "`");
                break;
            case 1:
                StatManager.getInstance().incrementCount(
                        "noti_display`gz_kc`" + info.targetId + "`");
        }

    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        switch (request.getRequestType()) {
        case 3701:
            parseGiftData(resultData);
            break;
        }
    }

    /**
     * Failures are neither retried nor reported, so stored gifts and alarms stay as they were.
     */
    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
            String message) {
    }

    /**
     * Expects the Bundle's "data" string to hold a JSON object keyed by target id. Each value
     * holds a game id, a message object with title and body, a pre-get time and a state. Any
     * exception, including a key that is not a long, stops the whole batch and is only logged, so
     * entries processed before it may already have been shown.
     */
    private void parseGiftData(Bundle data) {
        if (data != null) {
            try {
                String dataString = data.getString("data");
                JSONObject jsonObject = new JSONObject(dataString);
                // An empty object ends the work here without touching stored gifts or alarms.
                if (jsonObject != null && jsonObject.names().length() > 0
                        && giftDao != null) {
                    List<NetGameNotificationInfo> list = new ArrayList<NetGameNotificationInfo>();
                    StringBuilder targetIds = JsonUtils2.createBuilder();
                    Iterator<String> keys = jsonObject.keys();
                    long currentTime = System.currentTimeMillis();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject object = JsonUtils2.getJsonObject(jsonObject, key);
                        NetGameNotificationInfo info = new NetGameNotificationInfo();
                        info.targetId = Long.parseLong(key);
                        info.gameId = JsonUtils2.getInt(object, NetGameNotificationInfo.KEY_GAME_ID, 0);
                        JSONObject msgObj = JsonUtils2.getJsonObject(object, NetGameNotificationInfo.KEY_MSG);
                        info.title = JsonUtils2.getString(msgObj, NetGameNotificationInfo.KEY_TITLE, "");
                        info.content = JsonUtils2.getString(msgObj, NetGameNotificationInfo.KEY_BODY, "");
                        // The time arrives as a string and is converted by JsonUtils2.parseLong;
                        // an absent value is passed on as the empty string.
                        info.getGiftTime = JsonUtils2.parseLong(JsonUtils2.getString(object, NetGameNotificationInfo.KEY_PRE_GET_TIME, ""));
                        info.type = JsonUtils2.getInt(object, NetGameNotificationInfo.KEY_STATE, 0);
                        // Gifts from the server are always type 0 and are tagged with the
                        // signed-in user's ucId.
                        info.alarmType = 0;
                        info.ucId = BrivoViaClientApplication.getAppInstance()
                                .getUserInfo().getUcid();
                        info.url = buildDetailUrl(info.targetId, info.gameId);
                        classifyGift(list, targetIds, currentTime, info);
                    }
                    if (!TextUtils.isEmpty(targetIds.toString())) {
                        // Drops the trailing comma that classifyGift appends after every id, so
                        // "12,34," becomes "12,34". The isEmpty check keeps substring from running
                        // on an empty builder.
                        String giftids = targetIds.toString().substring(0, targetIds.toString().length() - 1);
                        giftDao.updateDisplayState(giftids, 0);
                    }
                    if (list.size() > 0) {
                        int userId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
                        // Reads the rows stored before this refresh, so reportReceived can tell
                        // which gifts are new.
                        List<NetGameNotificationInfo> quaryList = giftDao.queryByUser(userId, 0);
                        reportReceived(list, quaryList, "yd_lbfh");
                        // Replaces the user's type 0 alarms; this runs only when at least one
                        // dated open gift came back.
                        refreshNotifications(context, list, giftDao, 0);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }

        }
    }

    /**
     * Splits one entry three ways. State 0 with time 0 is shown at once and not stored. State 0
     * with a time joins list for storage and alarms. Any other state only appends its targetId and
     * a comma to targetIds.
     */
    private void classifyGift(List<NetGameNotificationInfo> list, StringBuilder targetIds, long currentTime, NetGameNotificationInfo info) {
        if (info.type == 0) {
            if (info.getGiftTime == 0) {
                int notifyId = NotificationHelper.buildNotificationId(info.gameId, info.alarmType, info.hashCode());
                NotificationHelper.showNotificationWithParams(3, info.url, info.title,
                        info.content, info.id, notifyId, info.alarmType, info.targetId, info.gameId,
                        null, 0, info.source);
            } else {
                list.add(info);
            }
        } else {
            targetIds.append(info.targetId).append(",");
        }
    }

    /**
     * Counts a receive stat for each gift whose targetId has no match in quaryList. A match is
     * removed from quaryList in place, so each stored row pairs with at most one gift: with two
     * new gifts of targetId 5 and one stored row, the second gift is counted. An empty desc falls
     * back to the gift's source in the key.
     */
    public void reportReceived(List<NetGameNotificationInfo> netGameNotificationInfos,
            List<NetGameNotificationInfo> quaryList, String desc) {
        for (NetGameNotificationInfo info : netGameNotificationInfos) {
            long targetId = info.targetId;
            boolean isReceived = true;
            Iterator<NetGameNotificationInfo> iterator = quaryList.iterator();
            while (iterator.hasNext()) {
                NetGameNotificationInfo quaryGift = iterator.next();
                if (quaryGift.targetId == targetId) {
                    isReceived = false;
                    iterator.remove();
                    break;
                }
            }
            if (isReceived) {
                if (!TextUtils.isEmpty(desc)) {
                    StatManager.getInstance().incrementCount("noti_receive`" + desc + "`" + targetId + "`");
                } else {
                    StatManager.getInstance().incrementCount("noti_receive`" + info.source + "`" + targetId + "`");
                }
            }
        }
    }

    public int getGiftCount() {
        GiftDao giftDao = ServiceLocator.getService(GiftDao.class);
        // Returns 0 when no DAO is registered.
        return giftDao == null ? 0 : giftDao.count();
    }

    public int getCountForId(long targetId) {
        GiftDao giftDao = ServiceLocator.getService(GiftDao.class);
        // Returns 0 when no DAO is registered; otherwise counts the target's rows, passing 0 as
        // the second argument.
        return giftDao == null ? 0 : giftDao.countByTarget(targetId, 0);
    }

    /**
     * Inserts one gift and sets its alarm. Returns false for null input, for a missing DAO, or
     * when the insert result is 0 or less.
     */
    public boolean saveGift(BookGift gift) {
        if (gift == null) {
            return false;
        }
        GiftDao giftDao = ServiceLocator.getService(GiftDao.class);
        if (giftDao == null) {
            return false;
        }

        NetGameNotificationInfo netGift = toGift(gift);
        long insertResult = giftDao.insertNotification(netGift);

        boolean ret = insertResult > 0;
        if (ret) {
            // Reads the row back by its fields to get the id the table assigned, which the alarm
            // is keyed by.
            NetGameNotificationInfo qGift = giftDao.queryInsertedNotification(netGift.gameId, netGift.targetId, netGift.alarmType, netGift.getGiftTime, netGift.title);
            NotificationHelper.setAlarm(BrivoViaClientApplication.getAppInstance(), qGift.getGiftTime, qGift.id);
        }
        return ret;
    }

    /**
     * Save the books to database.
     * 
     * @return true if the gifts is saved, false otherwise.
     */
    public boolean saveGifts(List<BookGift> data) {
        if (data == null || data.size() == 0) {
            return false;
        }

        List<NetGameNotificationInfo> gifts = new ArrayList<NetGameNotificationInfo>(data.size());
        for (BookGift bookGift : data) {
            // Only state 0 gifts are kept. If none remain, refreshNotifications still runs with an
            // empty list, cancelling and re-setting alarms for the stored rows, and true is
            // returned.
            if (bookGift.state == 0) {
                gifts.add(toGift(bookGift));
            }
        }
        GiftDao giftDao = ServiceLocator.getService(GiftDao.class);
        if (giftDao == null) {
            return false;
        }
        refreshNotifications(context, gifts, giftDao, 0);
        return true;
    }

    /**
     * Copies a BookGift into a type 0 row with an empty source; ucId comes from the gift's userId.
     * Null in gives null out.
     */
    public NetGameNotificationInfo toGift(BookGift gift) {
        if (gift == null) {
            return null;
        }
        NetGameNotificationInfo info = new NetGameNotificationInfo();
        info.title = gift.title;
        info.content = gift.body;
        info.gameId = gift.gameId;
        info.alarmType = 0;
        info.targetId = gift.giftId;
        info.url = buildDetailUrl(gift.giftId, gift.gameId);
        info.getGiftTime = gift.getGiftTime;
        info.ucId = gift.userId;
        info.source = "";
        return info;
    }

    /**
     * 172,800,000 ms; the product fits in an int.
     */
    private static final long ExpiredTime = 1000 * 60 * 60 * 24 * 2;// 两天

    // 详情页地址
    private String buildDetailUrl(long targetId, int gameId) {
        StringBuilder url = new StringBuilder("/gift/detail.html");
        url.append("?sceneId=").append(targetId).append("&gameId=").append(gameId);
        url.append("&pagetype=game_article");
        return url.toString();
    }

    /**
     * 将新获取的gift数据存到gift这个表中并重设闹铃
     * 
     * @param alarmType 特定的类型
     */
    public void refreshNotifications(Context context, List<NetGameNotificationInfo> gifts,
            GiftDao giftDao, int alarmType) {
        // Every current alarm of this type for the user is cancelled before saving and then set
        // again from the rows read back after saveAll, so the alarms follow what the table holds.
        List<NetGameNotificationInfo> oldData = giftDao
                .queryByUser(BrivoViaClientApplication.getAppInstance()
                        .getUserInfo().getUcid(), alarmType);
        for (NetGameNotificationInfo ng : oldData) {
            NotificationHelper.cancelAlarm(context, ng.id);
        }
        giftDao.saveAll(gifts);

        // set the alarm for notifications.
        List<NetGameNotificationInfo> netGifts = giftDao
                .queryByUser(BrivoViaClientApplication.getAppInstance()
                        .getUserInfo().getUcid(), alarmType);
        for (NetGameNotificationInfo ng : netGifts) {
            NotificationHelper.setAlarm(context, ng.getGiftTime, ng.id);
        }
    }

    public void scheduleNotifyRefresh() {
        // Re-arms alarms on a worker thread for every stored row, not only the current user's.
        TaskExecutor.execute(new NotifyRefreshRunnable(this));
    }

}
