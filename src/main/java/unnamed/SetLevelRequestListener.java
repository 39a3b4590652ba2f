/*
 * Handles the reply to a level-name update. On code 2000000 the level's description view takes the
 * submitted name and a stat event is counted. Any other code, or a transport error, shows the
 * message as a toast when it is not empty and leaves the view's old text.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

class SetLevelRequestListener implements RequestManager.RequestListener {
    final LevelNameConfirmListener parent;
    final String name;

    SetLevelRequestListener(LevelNameConfirmListener parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        long code = resultData.getLong("code");
        if (code == 2000000L) {
            // parent.view is the TextView the dialog was opened from, so only that level's label
            // changes; name is the trimmed value that was sent.
            parent.view.setText(name);
            StatManager.getInstance().incrementCount("setgrpmbrlvlsuccess`imqgl_all``");
        } else {
            String msg = resultData.getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                BrivoViaClientApplication.getAppInstance().showToastWithDuration(msg, R.drawable.toast_default_icon);
            }
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        if (!TextUtils.isEmpty(message)) {
            BrivoViaClientApplication.getAppInstance().showToastWithDuration(message, R.drawable.toast_default_icon);
        }
    }
}
