/*
 * Handles a finished game-id-by-package request. It parses the result JSON, which maps package
 * names to game data, and keeps each package that is in owner.installedMap or whose package info
 * can be found. For each kept package it merges the entry into the JSON cached under
 * "pref_game_id_info", adds the game to owner.gameInfoList and owner.gameInfoMap, and collects a
 * gameId/pkgName pair. The collected pairs go to an InstalledGamesNotifier on TaskExecutor. The
 * merged JSON and update times are then committed, and three BackProcMessenger messages follow.
 * The finally block always ends with owner.fetchAppList(false) and owner.sendPushStartBroadcast().
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcelable;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.floatwindow.GameInfo;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.InstalledGameInfo;
import app.velritia.cn.module.ipc.BackProcMessenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GameIdByPkgCallback implements Runnable {

    final InstalledGamesManager owner;
    final Bundle bundle;
    final Request request;

    GameIdByPkgCallback(InstalledGamesManager owner, Bundle bundle, Request request) {
        this.owner = owner;
        this.bundle = bundle;
        this.request = request;
    }

    @Override
    public void run() {
        String result = bundle.getString(GameIdByPackageOperation.KEY_GAME_ID_INFOS);
        // When the request lacks the key, DEFAULT_TYPE is used, and only DEFAULT_TYPE refreshes
        // "existing_gids_last_update_time" further down.
        int updateType = request.contains(GameIdByPackageOperation.KEY_UPDATE_TYPE_JSON)
                ? request.getInt(GameIdByPackageOperation.KEY_UPDATE_TYPE_JSON)
                : GameIdByPackageOperation.DEFAULT_TYPE;
        Logger.debug("Pkg#InstalledGamesManager onRequestFinished " +
                "REQUEST_TYPE_GAME_ID_BY_PKG Game result: " + result);
        try {
            JSONObject resultObject = new JSONObject(result);
            // Earlier stored entries are loaded so that new ones merge into them; the "{}" default
            // gives an empty collection when nothing is stored yet.
            JSONObject gamePropertiesJsonCollection =
                    new JSONObject(owner.app.getPreferences().getString("pref_game_id_info",
                            "{}"));
            StringBuilder statBuilder = JsonUtils2.newStringBuilder();
            // Each positive gameId is appended with a trailing '_', so ids 12 and 30 give
            // "gamelist`12_30_".
            statBuilder.append("gamelist`");
            // These are only created when null; existing contents are kept and appended to.
            if (owner.gameInfoList == null) {
                owner.gameInfoList = new ArrayList();
            }
            if (owner.gameInfoMap == null) {
                owner.gameInfoMap = new HashMap();
            }
            Iterator<String> iterator = resultObject.keys();
            // A value of 1 makes each game upload separately inside the loop instead of through
            // the single null-argument upload at the end.
            boolean isFromGPushReq = request.getInt("new_game_source") == 1;
            ArrayList<GameInfo> gameInfoPartialInfoList = new ArrayList<GameInfo>();
            while (iterator.hasNext()) {
                String pkgName = iterator.next();
                InstalledGameInfo installedGameInfo = owner.installedMap.get(pkgName);
                // When the package is not in installedMap and getPackageInfoOrNull yields null,
                // the whole entry is skipped: it is not stored, listed, mapped or passed to the
                // notifier.
                if (null == installedGameInfo) {
                    PackageInfo packageInfo = PackageUtils.getPackageInfoOrNull(owner.app, pkgName);
                    if (packageInfo != null) {
                        installedGameInfo = new InstalledGameInfo(packageInfo, true);
                    }
                }
                if (null != installedGameInfo) {
                    // The entry is merged before applyGameInfo runs, so the collection it receives
                    // already holds this package.
                    gamePropertiesJsonCollection.put(pkgName, resultObject.get(pkgName));
                    owner.gameInfoList.add(installedGameInfo);
                    owner.gameInfoMap.put(pkgName, installedGameInfo);
                    owner.applyGameInfo(gamePropertiesJsonCollection, installedGameInfo);
                    // A gameId of 0 or less is kept out of the stat string and the message; the
                    // message text is "gameId,packageName", for example "12,pkg".
                    if (installedGameInfo.gameId > 0) {
                        statBuilder.append(installedGameInfo.gameId).append('_');
                        BackProcMessenger.sendString(
                                Message3.MessageType.GAME_ID_FOR_INSTALLED_GAMES_LOADED.ordinal(),
                                installedGameInfo.gameId + "," + installedGameInfo.packageName);
                    }
                    // Each game is uploaded as one-element arrays; this step does not check
                    // gameId.
                    if (isFromGPushReq) {
                        DownloadRecord record = new DownloadRecord();
                        JsonUtils.onPackageInstalled(record, installedGameInfo);
                        JSONArray gameIds = new JSONArray();
                        gameIds.put(installedGameInfo.gameId);
                        JSONArray gameInfos = new JSONArray();
                        gameInfos.put(JsonUtils.buildInstalledGameJson(installedGameInfo));
                        owner.uploadGameInfos(gameIds, gameInfos);
                    }
                    // Every kept package is added here, including one whose gameId is 0 or less.
                    GameInfo gameInfo = new GameInfo();
                    gameInfo.gameId = installedGameInfo.gameId;
                    gameInfo.pkgName = installedGameInfo.packageName;
                    gameInfoPartialInfoList.add(gameInfo);
                }
            }
            TaskExecutor.execute(new InstalledGamesNotifier(this, gameInfoPartialInfoList));


            Logger.debug("Pkg#InstalledGamesManager onRequestFinished updateType: " + updateType);
            if (updateType == GameIdByPackageOperation.DEFAULT_TYPE) {
                gamePropertiesJsonCollection.put("existing_gids_last_update_time",
                        System.currentTimeMillis());
            }
            // The effective time is overwritten with ONE_DAY_MS on every run, whatever the update
            // type.
            gamePropertiesJsonCollection.put(GameIdByPackageOperation.KEY_GID_EFFECTIVE_TIME,
                    GameIdByPackageOperation.ONE_DAY_MS);

            SharedPreferences.Editor pref = owner.app.getPreferences().edit();
            pref.putString("pref_game_id_info", gamePropertiesJsonCollection.toString());
            long currentTime = System.currentTimeMillis();
            pref.putLong("pref_game_list_last_update_time", currentTime);
            // commit() writes synchronously, so the preferences are stored before the messages
            // below are sent.
            pref.commit();

            // This sends the whole owner.gameInfoList, including entries added by earlier runs.
            BackProcMessenger.sendParcelableList(
                    Message3.MessageType.GAMES_INFO_FOR_INSTALLED_GAMES_LOADED.ordinal(),
                    owner.gameInfoList);
            BackProcMessenger.sendParcelable(
                    Message3.MessageType.NOTIFY_INSTALLED_GAME_CHANGED.ordinal(),
                    (Parcelable) null);
            BackProcMessenger.sendParcelable(
                    Message3.MessageType.INSTALLED_GAMES_LOADED.ordinal(),
                    (Parcelable) null);
            owner.addStat(statBuilder);
            Logger.debug("Pkg#InstalledGamesManager onRequestFinished gamePropertiesJsonCollection: " +
                    gamePropertiesJsonCollection.toString() + "," + isFromGPushReq);
            if (!isFromGPushReq) {
                owner.uploadGameInfos((JSONArray) null, (JSONArray) null);
            }
        } catch (JSONException e) {
            Logger.error("Pkg#InstalledGamesManager onRequestFinished REQUEST_TYPE_GAME_ID_BY_PKG " +
                    "JSONException:" + e);
        } finally {
            // This runs after success, after a JSONException, and also when any other exception is
            // propagating.
            owner.fetchAppList(false);
            owner.sendPushStartBroadcast();
        }
    }
}
