/*
 * Decides whether the followed game list must be synced and how, then runs the sync and announces
 * completion. A full sync downloads the list (request type 7002) and replaces the local follows
 * with it. An incremental sync is handed to JsBridgeRouter.dispatchFollowSync. The time of the
 * last full sync, stored per user under lastSyncKey, drives the choice. Skipped checks inside
 * checkAndSync, and finished or failed full syncs, all end in notifySyncComplete.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.pojo.InterestedGame;
import app.velritia.cn.module.ipc.BackProcMessenger;

import java.util.ArrayList;

public class FollowSyncChecker implements RequestManager.RequestListener {

    /**
     * When true, a full sync is chosen only if this user has never synced. Otherwise the
     * incremental path is taken when logged in, without the one-week or ten-minute checks.
     */
    private boolean syncAll = false;

    /**
     * When false, the ten-minute skip is off, so even a very recent sync leads to an incremental
     * sync.
     */
    private boolean incremental = true;

    private String lastSyncKey = "";

    public FollowSyncChecker(boolean syncAll, boolean incremental) {
        this.syncAll = syncAll;
        this.incremental = incremental;

        // The key is built once from the user id at construction, so each user has their own last
        // sync time. A later account switch does not change this instance's key.
        lastSyncKey = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid() + "last_sync_follow_time";
    }

    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms, which still fits in an int.
     */
    private final int oneWeekMillis = 7 * 24 * 3600 * 1000;
    private final int tenMinutesMillis = 10 * 60 * 1000;

    /**
     * Starts checkAndSync only while the app is in the foreground. In the background nothing is
     * sent, not even a completion notice.
     */
    public void syncFollowIfForeground() {
        if (ToastUtil.isAppInForeground()) {
            checkAndSync();
        } else {
            Logger.debug("%s# foreground not alive", "Follow");
        }
    }

    public void checkAndSync() {
        Logger.debug("%s# foreground alive, start check follow request.", "Follow");

        SharedPreferences preferences = BrivoViaClientApplication.getAppInstance().getPreferences();
        // -1 marks a user with no stored full sync time.
        long oldSyncedTime = preferences.getLong(lastSyncKey, -1);
        long currentTime = System.currentTimeMillis();
        boolean sync = false;
        if (syncAll) {
            if (oldSyncedTime == -1) {
                sync = true;
            }
        } else {
            // Example: a last sync 8 days ago is past one week, so a full sync runs. One 5 minutes
            // ago, with incremental on, skips syncing and only notifies. One 20 minutes ago goes
            // incremental.
            if (oldSyncedTime == -1
                    || (currentTime - oldSyncedTime > oneWeekMillis)) {
                Logger.debug("%s# start sync all", "Follow");
                sync = true;
            } else {
                if (incremental && currentTime - oldSyncedTime <= tenMinutesMillis) {
                    Logger.debug("%s# not need to sync follow data", "Follow");
                    notifySyncComplete();
                    return;
                }
                Logger.debug("%s# start sync increase", "Follow");
                sync = false;
            }
        }

        // A full sync runs even without a login (ucid 0). An incremental sync needs a nonzero
        // ucid; without one the check ends with a completion notice.
        if (sync || BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid() != 0) {
            requestFollowSync(sync);
        } else {
            Logger.debug("%s# not login, not need to do synchronize increase update.", "Follow");
            notifySyncComplete();
        }
    }


    public void syncIfFirstComplete() {
        SharedPreferences preferences = BrivoViaClientApplication.getAppInstance().getPreferences();
        long oldSyncedTime = preferences.getLong(lastSyncKey, -1);
        // Runs the check in the foreground, or in the background when no full sync has been stored
        // yet for this user.
        if (AppStateMonitor.getInstance().isForeground() || oldSyncedTime == -1) {
            checkAndSync();
        } else {
            Logger.debug("%s# foreground not alive || first sync not complete", "Follow");
        }
    }

    private void requestFollowSync(boolean sync) {
        if (sync) {
            RequestManager requestManager = BrivoViaClientApplication.getAppInstance().getRequestManager();
            Request request = ApiRequestFactory.createFollowListRequest();
            requestManager.execute(request, this);
        } else {
            JsBridgeRouter.dispatchFollowSync();
        }
    }


    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Only request type 7002 is handled. Its reply replaces the local list, then completion is
        // announced.
        switch (request.getRequestType()) {
            case 7002:
                Logger.debug("%s CheckFollowRequest REQUEST_GET_FOLLOW_GAME_LIST onRequestFinished result : %s",
                        "Follow", resultData.toString());
                saveFollowList(resultData);
                notifySyncComplete();
                break;
        }
    }

    private void notifySyncComplete() {
        BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();
        application.getSettings().putBoolean("isSyncingFollow", true);

        // Outside the main process the event bus is not used; the message type's ordinal is sent
        // through BackProcMessenger instead.
        if (application.isMainProcess()) {
            application.getEventBus().sendMessage(Message3.MessageType.SYNC_FOLLOW_COMPLETE, null);
        } else {
            BackProcMessenger.sendParcelable(Message3.MessageType.SYNC_FOLLOW_COMPLETE.ordinal(), null);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        // A failed full sync still announces completion but leaves the stored sync time unchanged,
        // so the next check decides on the same time as before.
        switch (request.getRequestType()) {
            case 7002:
                notifySyncComplete();
                break;
        }
    }

    private void saveFollowList(Bundle resultData) {
        int userId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
        if (resultData != null) {
            InterestManager interestManager = InterestManager.getInstance();
            // The class loader must be set so the InterestedGame parcelables in the bundle can be
            // unmarshalled.
            resultData.setClassLoader(InterestedGame.class.getClassLoader());
            ArrayList<InterestedGame> newList = resultData.getParcelableArrayList("list");
            // Notifications are cancelled for each followed game before the old follows are
            // cleared, because afterwards those games would no longer be listed.
            for (InterestedGame interestedGame : interestManager.getFollowedGames()) {
                NotificationHelper.cancelNotifications(BrivoViaClientApplication.getAppInstance(), interestedGame.gameId, 1);
            }
            interestManager.cancelFollow(userId + "");
            interestManager.countAll();

            // An empty or missing list leaves the user following nothing.
            if (newList != null && newList.size() > 0) {
                interestManager.followGames(newList, true);
            }
            SharedPreferences preferences = BrivoViaClientApplication.getAppInstance().getPreferences();
            // The sync time is stored only after a non-null reply has been applied.
            preferences.edit().putLong(lastSyncKey, System.currentTimeMillis()).commit();
        }

    }
}
