/*
 * Applies a successful single-game unfollow on the UI thread. It counts the stat, removes the game
 * under LIST_LOCK, switches between the empty and content views, refreshes the header and sends
 * INTERESTED_GAME_DATA_DELETE on the message bus.
 */
package unnamed;

import android.view.View;

class SingleUnbookSuccessRunnable implements Runnable {
    final SingleUnbookCallback callback;

    SingleUnbookSuccessRunnable(SingleUnbookCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The counter key is the fixed prefix, gameId and a trailing backtick, e.g. gameId 7 gives
        // "btn_unbookonlinegame`wdgz`7`".
        StatManager.getInstance().incrementCount(new StringBuilder().append("btn_unbookonlinegame`wdgz`").append(this.callback.task.game.gameId).append("`").toString());
        synchronized (InterestedGameFragment.LIST_LOCK) {
            this.callback.task.owner.games.remove(this.callback.task.game);
        }
        this.callback.task.owner.dismissLoading();
        this.callback.task.owner.adapter.notifyDataSetChanged();
        // The empty check runs after the adapter is notified, so the view choice reflects the
        // removal.
        if(this.callback.task.owner.adapter.isEmpty()){
        	this.callback.task.owner.emptyView.setVisibility(View.VISIBLE);
        	this.callback.task.owner.contentView.setVisibility(View.INVISIBLE);
        }else {
            this.callback.task.owner.emptyView.setVisibility(View.GONE);
            this.callback.task.owner.contentView.setVisibility(View.VISIBLE);
		}
        this.callback.task.owner.activity.showToast("取消关注成功", null, 0, 0);
        this.callback.task.owner.refreshHeader();
        this.callback.task.owner.messageBus.sendMessage(Message3.MessageType.INTERESTED_GAME_DATA_DELETE, this.callback.task.owner);
    }
}
