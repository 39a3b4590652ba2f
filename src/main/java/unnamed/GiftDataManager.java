/*
 * Writes booked gifts to BookGiftDao and mirrors them into GiftDao notification rows with alarms,
 * removes both, and stores or counts GiftInfo records in GiftDbDao. Each method looks up its DAO
 * through ServiceLocator on every call and keeps no other state.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

public class GiftDataManager {

    private static GiftDataManager instance = null;

    /**
     * Creates the single instance on first call; the constructor is private.
     */
    public static GiftDataManager getInstance() {
        if (instance == null) {
            synchronized (GiftDataManager.class) {
                instance = new GiftDataManager();
            }
        }
        return instance;
    }

    private GiftDataManager() {
    }

    public int insertGift(BookGift gift) {
        int id = -1;
        if (gift != null) {
            BookGiftDao giftDao = ServiceLocator.getService(BookGiftDao.class);
            // The insert result is cast to int and written back into gift.id even when it is
            // negative.
            id = (int) giftDao.insertGift(gift);
            gift.id = id;
            // Only a non-negative id creates the notification row and sets its alarm, keyed by the
            // id that queryInsertedNotification reads back.
            if (id >= 0) {
                GiftDao dao = ServiceLocator.getService(GiftDao.class);
                NetGameNotificationInfo ngf = BookGiftManager.getInstance().toGift(gift);
                dao.insertNotification(ngf);
                NetGameNotificationInfo qGift = dao.queryInsertedNotification(ngf.gameId, ngf.targetId, ngf.alarmType, ngf.getGiftTime, ngf.title);
                NotificationHelper.setAlarm(BrivoViaClientApplication.getAppInstance(),
                        qGift.getGiftTime, qGift.id);
            }
        }
        return id;
    }

    public int removeGift(long targetId) {
       return removeGiftRecord(targetId, true);
    }

    /**
     * Returns the number of rows deleted, or 0 when no gift has that id. With delGFsdCard true,
     * the target's notification rows are deleted too, passing 0 as the second argument.
     */
    public int removeGiftRecord(long targetId, boolean delGFsdCard){
       int result = 0;
       BookGiftDao giftDao = ServiceLocator.getService(BookGiftDao.class);
       BookGift bookGift = giftDao.getGiftById(targetId);
       if (bookGift != null) {
           result = giftDao.deleteGift(targetId);
           if (result > 0&&delGFsdCard) {
               GiftDao dao = ServiceLocator.getService(GiftDao.class);
               dao.deleteNotifications(targetId, 0);
           }
       }
       return result;
    }

    public int insertRecord(GiftInfo giftInfo){
        int result = 0;
        GiftDbDao giftDbDao = ServiceLocator.getService(GiftDbDao.class);
        result =(int) giftDbDao.insert(giftInfo);
        return result;
    }

    /**
     * Loads every record and counts those whose giftId equals platformId, so the cost grows with
     * the size of the table.
     */
    public int countRecord(long platformId) {
        int count = 0;
        GiftDbDao giftDbDao = ServiceLocator.getService(GiftDbDao.class);
        for (GiftInfo gift : giftDbDao.getAllGifts()) {
            if (gift.giftId == platformId) {
                count++;
            }
        }
        return count;
    }
}
