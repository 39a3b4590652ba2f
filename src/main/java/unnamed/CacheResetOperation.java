/*
 * Runs as a request executor: cancels the user-info refresh timer on the application instance and
 * returns an empty Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.service.RequestService;

public class CacheResetOperation implements RequestService.RequestExecutor{
    @Override
    public Bundle execute(Context context, Request request){
        BrivoViaClientApplication.getAppInstance().getUserInfo().cancelRefreshTimer();
        return new Bundle();
    }
}
