/*
 * Uploads the user's followed-game ids and then starts a follow sync through JsBridgeRouter.
 * startSync collects the ids stored under key "0" in InterestManager. If there are any, it sends a
 * follow-game request, and dispatchSync runs when the type 7000 answer arrives. A failed request
 * is only logged, so no sync follows it. If there are no ids, dispatchSync runs at once, but only
 * when the user's ucid is nonzero.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager.RequestListener;
import app.velritia.cn.model.pojo.InterestedGame;

import java.util.Iterator;
import java.util.List;

public class FollowSyncer implements RequestListener {
    /**
     * Passed on as the first flag of the JsBridgeRouter sync call.
     */
    private boolean isCancel = false;
    private boolean isSilent = true;
    /**
     * Decides which JsBridgeRouter sync call dispatchSync makes.
     */
    private boolean isBatch = false;

    public FollowSyncer(boolean cancel, boolean silent, boolean batch) {
        isCancel = cancel;
        isSilent = silent;
        isBatch = batch;
    }

    public void startSync() {
        String gameIds = buildFollowIds();
        // The string is empty only when no followed games are stored.
        if (!TextUtils.isEmpty(gameIds)) {
            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(ApiRequestFactory.createFollowGameRequest(gameIds), this);
        } else {
            // With nothing to upload, the sync runs only for a nonzero ucid.
            if (BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid() != 0) {
                dispatchSync();
            }
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        switch (request.getRequestType()) {
            case 7000:
                Logger.debug("%s SyncFollowRequest REQUEST_FOLLOW_GAME onRequestFinished result : %s","Follow",resultData.toString());
                dispatchSync();
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        switch (request.getRequestType()) {
            case 7000:
                Logger.debug("%s SyncFollowRequest REQUEST_FOLLOW_GAME error, statusCode: %s, errorType: %s","Follow",statusCode,errorType);
                break;
            default:
                break;
        }
    }

    // Comma-separated ids of the followed games, each followed by a comma
    private String buildFollowIds() {
        List<InterestedGame> gameList = InterestManager.getInstance().getGamesByKey("0");
        String followIds = "";
        // For games 12 and 34 this builds "12,34,", with the trailing comma included.
        Iterator iterator = gameList.iterator();
        while (iterator.hasNext()) {
            InterestedGame followGame = (InterestedGame) iterator.next();
            followIds = followIds + followGame.gameId + ",";
        }
        return followIds;
    }

    private void dispatchSync() {
        // When true, syncFollowIfForeground runs, and when false, syncIfFirstComplete runs.
        // isCancel and isSilent pass through unchanged as their syncAll and incremental arguments.
        if (isBatch) {
            JsBridgeRouter.syncFollowIfForeground(isCancel,isSilent);
        } else {
            JsBridgeRouter.syncIfFirstComplete(isCancel,isSilent);
        }
    }
}
