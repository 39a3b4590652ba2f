/*
 * Handles the server reply to a batch unfollow request and reports a single outcome to a
 * ResultCallback. Each FollowResult with isSuccess 1 becomes an InterestedGame with isFollow
 * false, and the collected list is passed to InterestManager.unfollowGames. Success is reported
 * only when the reply carries a NetState, at least one entry succeeded and unfollowGames did not
 * return -1. Every other path calls onFailure, with code 0 except for transport errors.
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

class FollowBatchListener implements RequestManager.RequestListener {
    final InterestManager manager;
    final ResultCallback listener;
    final Context context;
    final boolean silent;

    FollowBatchListener(InterestManager interestManager, ResultCallback listener, Context context, boolean silent) {
        this.manager = interestManager;
        this.listener = listener;
        this.context = context;
        this.silent = silent;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        if (resultData != null) {
            // The class loader is set before the parcelable list is read out of the Bundle, so the
            // FollowResult class can be resolved.
            resultData.setClassLoader(FollowResult.class.getClassLoader());
            ArrayList<FollowResult> result = resultData.getParcelableArrayList("list");
            if (result == null) {
                listener.onFailure(0, "取消失败");
                return;
            }
            ArrayList<InterestedGame> followGameList = new ArrayList<>();
            Iterator<FollowResult> state = result.iterator();
            // Collects every successful entry; for example, results with isSuccess 1, 0, 1 give a
            // two-game list.
            do {
                if (!state.hasNext()) {
                    break;
                }
                FollowResult gameId = state.next();
                if (gameId.isSuccess == 1) {
                    InterestedGame iterator = new InterestedGame();
                    iterator.gameId = gameId.gameId;
                    iterator.isFollow = false;
                    followGameList.add(iterator);
                }
            } while (true);
            // The class loader is switched again before the NetState is read.
            resultData.setClassLoader(NetState.class.getClassLoader());
            NetState state1 = (NetState) resultData.getParcelable("state");
            if (state1 == null) {
                listener.onFailure(0, "取消失败");
            } else if (followGameList.size() > 0) {
                int result1 = manager.unfollowGames(context, followGameList, silent);
                // -1 is the only return value treated as a local failure.
                if (result1 == -1) {
                    listener.onFailure(0, state1.msg);
                } else {
                    listener.onSuccess(1, state1.msg);
                }
            } else {
                listener.onFailure(0, state1.msg);
            }
        } else {
            listener.onFailure(0, "取消失败");
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        // As in the single listener, errorType and message are dropped in favour of the fixed text.
        listener.onFailure(statusCode, "取消失败");
    }
}
