/*
 * Pulls the current user's follow and unfollow changes made since the last sync and applies them
 * to the local interest store. sync sends a request with a per-user stored timestamp. On success,
 * onRequestFinished applies the lists, stores the new sync time and then signals completion;
 * onRequestError only logs and signals completion. Completion goes out on the in-process event bus
 * in the main process and through BackProcMessenger in other processes.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.pojo.InterestedGame;
import app.velritia.cn.module.ipc.BackProcMessenger;

import java.util.ArrayList;
import java.util.Iterator;

public class FollowSyncHandler implements RequestManager.RequestListener {

    /**
     * Filled in by the constructor as the user id followed by a fixed suffix, so each account
     * keeps its own sync time; for example, ucid 12345 gives "12345last_sync_follow_time".
     */
    private String prefKey = "";
    /**
     * Read once when the handler is built, so a later account switch is not seen by an existing
     * instance.
     */
    int userId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();

    public FollowSyncHandler() {
         prefKey = userId + "last_sync_follow_time";

    }

    public void sync() {
        // A ucid of 0 skips the whole sync, so no request is sent and no completion signal
        // follows.
        if(userId == 0){
        	return;
        }

        // This reads the user-prefixed key, and gets -1 when nothing is stored.
        long lastSyncTime = BrivoViaClientApplication.getAppInstance().getPreferences()
                .getLong(prefKey, -1L);

        BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
        appInstance.getRequestManager().execute(ApiRequestFactory.createFollowOperationListRequest(lastSyncTime), this);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        switch (request.getRequestType()) {
            // Only this request type is handled; a response of any other type is ignored.
            case 7003:
                applyFollowChanges(resultData);
                // The time is stored only after the changes are applied, and it comes from the
                // device clock. An error never updates it, so the next sync asks again from the
                // older time.
                BrivoViaClientApplication.getAppInstance().getPreferences().edit().putLong(prefKey, System.currentTimeMillis()).commit();
                notifySyncComplete();
                break;
        }
    }


    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        switch (request.getRequestType()) {
            case 7003:
                Logger.debug("%s SyncFollowRequest REQUEST_GET_INCREASE_FOLLOW_GAME_LIST error, statusCode: %s, errorType: %s", "Follow", statusCode, errorType);
                notifySyncComplete();
                break;
        }
    }


    private void applyFollowChanges(Bundle resultData) {
        if (resultData != null) {
            InterestManager interestManager = InterestManager.getInstance();
            ArrayList<InterestedGame> curUsrInterestedGames = interestManager.getGamesByKey(userId + "");

            resultData.setClassLoader(InterestedGame.class.getClassLoader());
            ArrayList<InterestedGame> followList = resultData.getParcelableArrayList("follow_list");
            ArrayList<InterestedGame> unFollowList = resultData.getParcelableArrayList("unFollow_list");

            //如果有重复关注的游戏,移除该游戏，
            if (followList != null) {
                // Any incoming follow that matches a stored game on both ucId and gameId is
                // removed, so followGames only receives new entries. The cost grows with stored
                // count times incoming count.
                for (InterestedGame interestedGame : curUsrInterestedGames) {
                    for (Iterator<InterestedGame> it = followList.iterator(); it.hasNext(); ) {
                        InterestedGame item = it.next();
                        if (item.ucId == interestedGame.ucId && item.gameId == interestedGame.gameId) {
                            it.remove();
                        }
                    }
                }
            }

            ArrayList<InterestedGame> result = new ArrayList<InterestedGame>();
            if (unFollowList != null && unFollowList.size() > 0) {
                // The delete call takes game ids as strings, keyed by the user id in string form.
                String[] ids = new String[unFollowList.size()];
                for (int i = 0; i < unFollowList.size(); ++i) {
                    ids[i] = unFollowList.get(i).gameId + "";
                }
                interestManager.deleteInterestedGames(userId + "", ids);
                result.addAll(unFollowList);
            }

            if (followList != null && followList.size() > 0) {
                interestManager.followGames(followList, false);
                result.addAll(followList);
            }

            // Listeners are told only when something changed, and the list holds the unfollows
            // first and then the follows.
            if (result.size() > 0) {
                interestManager.notifyFollowStateChanged(result);
            }
        }
    }


    private void notifySyncComplete() {
        BrivoViaClientApplication appContext = BrivoViaClientApplication.getAppInstance();

        SettingsStore settings = appContext.getSettings();
        // The flag is written on both the success and error paths, before the completion message
        // goes out.
        settings.putBoolean("isSyncingFollow", true);

        if (appContext.isMainProcess()) {
            appContext.getEventBus().sendMessage(Message3.MessageType.SYNC_FOLLOW_COMPLETE, null);
        } else {
            BackProcMessenger.sendParcelable(Message3.MessageType.SYNC_FOLLOW_COMPLETE.ordinal(), null);
        }
    }
}
