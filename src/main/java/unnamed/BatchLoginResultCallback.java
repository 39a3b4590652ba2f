/*
 * Login-result handler for the batch unfollow flow: a successful login restarts the unfollow of
 * the fragment's currently selected games, and a failed one does nothing.
 */
package unnamed;

import org.json.JSONObject;

class BatchLoginResultCallback extends JsonResultCallback2 {
    final BatchUnbookTask task;

    BatchLoginResultCallback(BatchUnbookTask task, LoginInfo loginInfo) {
        super(loginInfo);
        this.task = task;
    }

    @Override
    public void handleResult(boolean ok, String message, JSONObject result) {
        if (ok)
            this.task.fragment.unfollowSelectedGames();
    }
}
