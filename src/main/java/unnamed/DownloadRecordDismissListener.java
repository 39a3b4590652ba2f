/*
 * Dismiss listener that forwards any download record from the activity's current intent to the
 * application's fore messenger with code 20007, then finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import app.velritia.cn.activity.MessageBoxActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.DownloadRecord;

public class DownloadRecordDismissListener implements DialogInterface.OnDismissListener {

    final MessageBoxActivity activity;
    final BrivoViaClientApplication application;

    public DownloadRecordDismissListener(MessageBoxActivity activity, BrivoViaClientApplication application) {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Bundle bundle = MessageBoxActivity.getCurrentIntent(activity).getBundleExtra("extra_bundle");
        // Without an extra_bundle nothing is sent but the activity still finishes; a bundle
        // lacking download_record yields null from getParcelable, and that null is what gets sent.
        if (null != bundle) {
            DownloadRecord r = (DownloadRecord) bundle.getParcelable("download_record");
            application.getForeMessenger().sendParcelable(20007, r);
        }
        activity.finish();
    }
}
