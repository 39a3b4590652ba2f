/*
 * Passes the session id and timeout from the request to the current user info to start its refresh
 * timer. It makes no network call and reports success under "update_result".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.service.RequestService;

public class SessionTimeoutService implements RequestService.RequestExecutor {
    @Override
    public Bundle execute(Context context, Request request) {
        Bundle bundle = new Bundle();
        String sid = request.getString("sid");
        int timeout = request.getInt("timeout");
        BrivoViaClientApplication.getAppInstance().getUserInfo().startSidRefreshTimer(sid, timeout);
        // The flag is always true, because this executor has no failure path of its own.
        bundle.putBoolean("update_result", true);
        return bundle;
    }
}
