/*
 * Handles the submit result for FeedbackWindow. Code 3 shows the success message, empties the
 * content field and closes the window through its back handling. Code 4 shows the failure message,
 * and any other code is only logged.
 */
package unnamed;

import android.widget.Toast;

import com.rallano.octopus.api.pub.listener.OnFeedbackStateListener;

class FeedbackListener implements OnFeedbackStateListener {
    final FeedbackWindow owner;

    FeedbackListener(FeedbackWindow fbw) {
        this.owner = fbw;
    }

    @Override
    public void onFeedbackStateChanged(int resultCode) {
        Logger.debug("%s sumbit feedback return +state=%d", "9oct#", resultCode);
        switch (resultCode) {
            case 3:
                Toast.makeText(owner.holderService, R.string.feedback_submit_ok, Toast.LENGTH_SHORT).show();
                owner.contentEdit.setText("");
                owner.onBackKeyPressed();
                break;
            case 4:
                Toast.makeText(owner.holderService, R.string.feedback_submit_failed, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
