/*
 * Started through scheduleNotifyRefresh, this sets one alarm for each row that giftDao.query(null,
 * null, null) returns, at the row's getGiftTime and keyed by its id.
 */
package unnamed;

import java.util.List;

/**
 * 设置闹铃
 */
class NotifyRefreshRunnable implements Runnable {

    final BookGiftManager manager;

    NotifyRefreshRunnable(BookGiftManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        List<NetGameNotificationInfo> netGifts = manager.giftDao.query(null, null, null);
        for (NetGameNotificationInfo gift : netGifts) {
            NotificationHelper.setAlarm(manager.context, gift.getGiftTime, gift.id);
        }
    }

}
