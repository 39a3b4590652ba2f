/*
 * Login-result handler for the single-game unfollow flow: a successful login restarts the unfollow
 * of the same game, and a failed one does nothing.
 */
package unnamed;

import org.json.JSONObject;

class SingleLoginResultCallback extends JsonResultCallback2 {
    final SingleUnbookTask task;

    SingleLoginResultCallback(SingleUnbookTask task, LoginInfo loginInfo) {
        super(loginInfo);
        this.task = task;
    }

    @Override
    public void handleResult(boolean ok, String message, JSONObject result) {
        if (ok)
            InterestedGameFragment.unfollowGame(this.task.owner, this.task.game);
    }
}
