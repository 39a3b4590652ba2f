/*
 * Confirm-dialog callback that starts an unfollow when the user confirms. It unfollows one game
 * when one was given, otherwise every selected game; the negative button does nothing.
 */
package unnamed;

import app.velritia.cn.model.pojo.InterestedGame;

class InterestedGameLoginCallback implements ConfirmDialog2.ConfirmCallback {
    final InterestedGameFragment owner;
    final InterestedGame game;

    InterestedGameLoginCallback(InterestedGameFragment owner, InterestedGame game) {
        this.owner = owner;
        this.game = game;
    }

    @Override
    public void onPositive(boolean checked) {
        // A null game marks the batch case.
        if (this.game != null) {
            InterestedGameFragment.unfollowGame(this.owner, this.game);
        } else {
            this.owner.unfollowSelectedGames();
        }
    }

    @Override
    public void onNegative(boolean checked) {
    }
}
