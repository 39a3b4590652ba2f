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
    public void onRequestFinished(Request request, Bundle response) {
        long code = response.getLong("code");
        // The row changes only on code 2000000, so a rejected name leaves the old text in place. A
        // success also increments a stat counter.
        if (code == 2000000L) {
            parent.view.setText(name);
            StatManager.getInstance().incrementCount("setgrpmbrlvlsuccess`imqgl_all``");
        } else {
            String msg = response.getString("msg");
            if (!TextUtils.isEmpty(msg)) {
                BrivoViaClientApplication.getAppInstance().showToastWithDuration(msg, R.drawable.toast_default_icon);
            }
        }
    }

    @Override
    public void onRequestError(Request request, Bundle response, int errorCode, int statusCode, String msg) {
        // Request errors show the raw message without ErrorMessages mapping and leave the row
        // unchanged.
        if (!TextUtils.isEmpty(msg)) {
            BrivoViaClientApplication.getAppInstance().showToastWithDuration(msg, R.drawable.toast_default_icon);
        }
    }
}
