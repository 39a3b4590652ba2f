/*
 * Schedules a background login on the application's user info and returns an empty Bundle at once,
 * without making any network call itself.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.service.RequestService;

/**
 * 刷新个人信息等本地信息。
 */
public class LocalRefreshRequest implements RequestService.RequestExecutor {

    @Override
    public Bundle execute(Context context, Request request) {
        Bundle data = new Bundle();
        BrivoViaClientApplication.getAppInstance().getUserInfo().scheduleBackgroundLogin();
        return data;
    }
}
