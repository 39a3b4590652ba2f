/*
 * Applies a successful batch unfollow to the fragment on the UI thread. It counts one stat per
 * game and removes the games from the shared list under LIST_LOCK. It then leaves edit mode and
 * switches between the empty and content views, shows a toast and sends
 * INTERESTED_GAME_DATA_DELETE on the message bus.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.model.pojo.InterestedGame;

import java.util.ArrayList;

class BatchUnbookSuccessRunnable implements Runnable {
    final BatchUnbookCallback callback;

    BatchUnbookSuccessRunnable(BatchUnbookCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        for (InterestedGame game : (ArrayList<InterestedGame>) this.callback.games) {
            // One counter per game, keyed as the fixed prefix, gameId and a trailing backtick,
            // e.g. gameId 42 gives "btn_unbookonlinegame`wdgz`42`".
            StatManager.getInstance().incrementCount(new StringBuilder().append("btn_unbookonlinegame`wdgz`").append(game.gameId).append("`").toString());
        }
        // LIST_LOCK is the lock the other removal runnables also hold while changing the
        // fragment's games list.
        synchronized (InterestedGameFragment.LIST_LOCK) {
            this.callback.task.fragment.games.removeAll(this.callback.games);
        }
        this.callback.task.fragment.dismissLoading();
        this.callback.task.fragment.selectionHelper.setEditMode(false);
        this.callback.task.fragment.adapter.notifyDataSetChanged();
        this.callback.task.fragment.refreshHeader();
        // The empty check runs after notifyDataSetChanged, so the adapter already reflects the
        // removal when choosing which view to show.
        if(this.callback.task.fragment.adapter.isEmpty()){
        	this.callback.task.fragment.emptyView.setVisibility(View.VISIBLE);
        	this.callback.task.fragment.contentView.setVisibility(View.INVISIBLE);
        }else {
            this.callback.task.fragment.emptyView.setVisibility(View.GONE);
            this.callback.task.fragment.contentView.setVisibility(View.VISIBLE);
		}
        this.callback.task.fragment.refreshEditState();
        this.callback.task.fragment.activity.showToast("取消关注成功", null, 0, 0);
        this.callback.task.fragment.messageBus.sendMessage(Message3.MessageType.INTERESTED_GAME_DATA_DELETE, this.callback.task.fragment);
    }
}
