/*
 * Lazily created singleton that requests float-window configs for the installed games and keeps
 * the result. loadConfigs builds a gameId and package list from the installed package cache,
 * stores the callback and runs a cached request through the app's RequestManager.
 * onRequestFinished reads "config_result" from the result bundle and calls the callback only for a
 * non-empty list. release clears the list and drops the instance.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.floatwindow.GameInfo;
import app.velritia.cn.model.pojo.FloatWindowConfig;
import app.velritia.cn.model.pojo.InstalledGameInfo;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowConfigManager implements RequestManager.RequestListener {

    public static interface ConfigLoadCallback {
        void onConfigsLoaded();
    }

    private static FloatWindowConfigManager instance;

    private ArrayList<FloatWindowConfig> configs;

    private FloatWindowConfigManager() {
        // empty constructor
    }

    /**
     * Creates the instance on the first call, without locking.
     */
    public static FloatWindowConfigManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowConfigManager();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            instance.clearConfigs();
            instance = null;
        }
    }

    private ArrayList<GameInfo> buildGameInfoList() {
        List<InstalledGameInfo> installedList = BrivoViaClientApplication
                .getAppInstance().getInstalledPackageCache().getInstalledGames();

        ArrayList<GameInfo> gameList = new ArrayList<GameInfo>();

        for (InstalledGameInfo ginfo : installedList) {
            GameInfo info = new GameInfo();
            info.gameId = ginfo.gameId;
            info.pkgName = ginfo.packageName;
            gameList.add(info);
        }
        return gameList;
    }

    private ConfigLoadCallback listener;

    /**
     * Each call replaces the previous callback. onRequestError does nothing, so on failure the
     * callback is not called and getConfigs keeps its earlier value.
     */
    public void loadConfigs(ConfigLoadCallback listener) {
        this.listener = listener;

        ArrayList<GameInfo> gameList = buildGameInfoList();

        RequestManager rm = BrivoViaClientApplication.getAppInstance().getRequestManager();
        rm.execute(ApiRequestFactory.createFloatWindowGameInfoCachedRequest(gameList), this);
    }

    public ArrayList<FloatWindowConfig> getConfigs() {
        return configs;
    }

    private void clearConfigs() {
        if (configs != null) {
            configs.clear();
            configs = null;
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        if (resultData != null) {
            // The class loader is set so the FloatWindowConfig parcelables in the bundle can be
            // unmarshalled.
            resultData.setClassLoader(FloatWindowConfig.class.getClassLoader());
            configs = resultData.getParcelableArrayList("config_result");
            // A null or empty list still replaces configs, but the callback is not called.
            if (configs != null && configs.size() > 0) {
                listener.onConfigsLoaded();
            }
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int serviceProvidedErrorCode,
                  int requestErrorType, String requestErrorMessage) {
        // empty method
    }
}
