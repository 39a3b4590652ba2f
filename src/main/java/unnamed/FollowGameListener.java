/*
 * Handles the reply to a single-game follow change request. It walks the returned FollowResult
 * list and keeps only the last entry with isSuccess 1, as an InterestedGame with isFollow false.
 * That game is applied through InterestManager.followGameLocal, and success is reported with the
 * server message. A missing Bundle or list, or no successful entry, reports failure with code 0.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.other.NetState;
import app.velritia.cn.model.pojo.FollowResult;
import app.velritia.cn.model.pojo.InterestedGame;

import java.util.ArrayList;
import java.util.Iterator;

class FollowGameListener implements RequestManager.RequestListener {
    final InterestManager manager;
    final ResultCallback listener;
    final Context context;
    final boolean silent;

    FollowGameListener(InterestManager interestManager, ResultCallback listener, Context context, boolean silent) {
        this.manager = interestManager;
        this.listener = listener;
        this.context = context;
        this.silent = silent;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        if (resultData != null) {
            resultData.setClassLoader(FollowResult.class.getClassLoader());
            ArrayList<FollowResult> result = resultData.getParcelableArrayList("list");
            if (result == null) {
                listener.onFailure(0, "取消失败");
                return;
            }
            // Each successful entry overwrites this, so with several successes only the last one
            // is applied.
            InterestedGame followGame = null;
            Iterator<FollowResult> iterator = result.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                FollowResult gameId = iterator.next();
                if (gameId.isSuccess == 1) {
                    followGame = new InterestedGame();
                    followGame.gameId = gameId.gameId;
                    followGame.isFollow = false;
                }
            } while (true);
            if (followGame != null) {
                int gameId1 = followGame.gameId;
                // Local state is updated before the callback, so the listener is notified after
                // the change has been applied.
                manager.followGameLocal(context, gameId1, followGame.packageName, silent);
                resultData.setClassLoader(NetState.class.getClassLoader());
                NetState state = (NetState) resultData.getParcelable("state");
                // Unlike the failure path, a missing NetState still counts as success, with a null
                // message.
                listener.onSuccess(1, state == null ? null : state.msg);
            } else {
                resultData.setClassLoader(NetState.class.getClassLoader());
                NetState state1 = (NetState) resultData.getParcelable("state");
                // Without a NetState the fixed text is used; with one, the server's message is
                // used.
                if (state1 == null) {
                    listener.onFailure(0, "取消失败");
                } else {
                    listener.onFailure(0, state1.msg);
                }
            }
        } else {
            listener.onFailure(0, "取消失败");
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        // Transport errors keep statusCode but replace errorType and message with the fixed text.
        listener.onFailure(statusCode, "取消失败");
    }
}
