package unnamed;

import android.os.Bundle;

/**
 * The post-failed dialog of the editor: it only tells; the draft stays for another try.
 */
class PostSendCallback implements ConfirmDialog2.ConfirmCallback {
    final ForumPostFragment host;
    final int mode;
    final Bundle result;

    PostSendCallback(ForumPostFragment host, int mode, Bundle result) {
        this.host = host;
        this.mode = mode;
        this.result = result;
    }

    @Override
    public void onPositive(boolean checked) {
    }

    @Override
    public void onNegative(boolean checked) {
    }
}
