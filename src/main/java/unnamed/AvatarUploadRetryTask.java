/*
 * Retries an avatar upload from the crop dialog once the user is logged in. While the user is not
 * logged in, it re-posts itself on the activity's handler every second. Each run first checks the
 * activity's upload counter and then increments it, so the loop is bounded and ends in
 * onRequestError.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.crop.CropDialogActivity;
import app.velritia.cn.lib.datadroid.requestmanager.Request;

public class AvatarUploadRetryTask implements Runnable {
    /**
     * The task reads this activity's upload counter, handler and upload target on every run,
     * through CropDialogActivity's static accessors.
     */
    final CropDialogActivity activity;
    final int cropWidth;
    final int cropHeight;
    final byte[] imageData;

    public AvatarUploadRetryTask(CropDialogActivity activity, int cropWidth, int cropHeight, byte[] imageData) {
        this.activity = activity;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        this.imageData = imageData;
    }

    @Override
    public void run() {
        Logger.debug("CropActivity recreate#postDelayed uploadAvatar %d times", Integer.valueOf(CropDialogActivity.getUploadCount(this.activity)));
        // The activity counter goes 0, 1, 2, 3 over successive runs. At 3, onRequestError
        // is called with request 10015 and the counter is reset. Logged-in runs also count toward
        // this limit.
        if (CropDialogActivity.getUploadCount(this.activity) >= 3) {
            Request request = new Request(10015);
            this.activity.onRequestError(request, null, 0, 0, "");
            CropDialogActivity.setUploadCount(this.activity, 0);
        } else {
            CropDialogActivity.incrementUploadCount(this.activity);
            if (BrivoViaClientApplication.getAppInstance().getUserInfo().isLoggedIn()) {
                // The upload uses the activity's stored target with the width, height and bytes
                // captured at construction, and the counter is not reset on this branch.
                CropDialogActivity.uploadAvatar(this.activity, CropDialogActivity.getUploadTarget(this.activity), this.cropWidth, this.cropHeight, this.imageData);
            } else {
                // Re-posts this same instance, so the next run increments the counter again and
                // reuses the same crop size and bytes.
                CropDialogActivity.getHandler(this.activity).postDelayed(this, 1000L);
            }
        }
    }
}
