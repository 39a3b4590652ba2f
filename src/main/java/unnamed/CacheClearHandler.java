package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.service.RequestService;

/**
 * Sends the installed games' infos to fetch their updates. The request is ignored and an empty
 * Bundle is returned.
 */
public class CacheClearHandler implements RequestService.RequestExecutor{

    @Override
    public Bundle execute(Context context, Request request) {
        BrivoViaClientApplication.getAppInstance()
            .getInstalledGamesManager()
            .uploadGameInfos(null, null);
        return new Bundle();
    }
}
