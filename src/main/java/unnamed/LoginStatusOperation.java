/*
 * Answers a login-status request locally with no network call, putting the current user's
 * logged-in flag into the bundle under "result".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.service.RequestService;

public class LoginStatusOperation implements RequestService.RequestExecutor {

    @Override
    public Bundle execute(Context context, Request request) {

        Bundle bundle = new Bundle();
        if (BrivoViaClientApplication.getAppInstance().getUserInfo().isLoggedIn()) {
            bundle.putBoolean("result", true);
        } else
            bundle.putBoolean("result", false);
        return bundle;
    }
}
