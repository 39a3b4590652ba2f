/*
 * Reconciles account state after a login and restarts syncs. It records the first known ucid in
 * AccountState.lastUid. When AccountState.ucidChanged is set, it deletes the per-user follow sync
 * timestamp and drops cached user-center info. It then flags follow syncing, starts follow and
 * gift-book syncs, and requests user info when none is cached. Finally it logs the IM client in,
 * passing whether handleAccountChange reports installed games to migrate.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.usercenter.UserCenterInfo;

public class LoginSuccessTask implements Runnable {
    final BrivoViaClientApplication app;
    final Pair2 loginEvent;

    public LoginSuccessTask(BrivoViaClientApplication app, Pair2 loginEvent) {
        this.app = app;
        this.loginEvent = loginEvent;
    }

    @Override
    public void run() {
        Logger.d("Account#onReceiveMessage ACCOUNT_STATUS_CHANGE LOGINED");
        if (AccountState.lastUid == 0L && app.getUserInfo().getUcid() != 0L) {
            AccountState.lastUid = app.getUserInfo().getUcid();
        }
        if (AccountState.ucidChanged) {
            Logger.d("Account# change user");
            // The key is the ucid followed by a fixed suffix, e.g. ucid 42 gives
            // "42last_sync_follow_time".
            String lastSyncFollowTimeKey = app.getUserInfo().getUcid()
                    + "last_sync_follow_time";
            Logger.d("Follow# lastSyncFollowTimeKey : " + lastSyncFollowTimeKey);
            app.getPreferences().edit().remove(lastSyncFollowTimeKey).commit();
            Logger.d("Follow# remove last sync time ");
            Logger.d("Follow# get last sync time : "
                    + app.getPreferences().getLong(lastSyncFollowTimeKey, -1L));
            app.getUserInfo().setUserCenterInfo((UserCenterInfo) null);
        }
        Logger.d("Follow#login success, start follow data...");
        app.getSettings().putBoolean("isSyncingFollow", true);
        JsBridgeRouter.syncFollowWithFlags(false, false, false);
        JsBridgeRouter.dispatchGiftBookSync(null, null);
        if (app.getUserInfo().getUserCenterInfo() == null) {
            JsBridgeRouter.requestUserInfo();
        }
        boolean needMigrateInstalledGame = BrivoViaClientApplication.handleAccountChange(app,
                loginEvent);
        ImManager.getInstance(app).login(needMigrateInstalledGame);
    }
}
