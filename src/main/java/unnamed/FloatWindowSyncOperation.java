/*
 * Syncs floating-window configs from the server into the local database and returns the ones that
 * have a menu. Each item in the response "list" is parsed into a FloatWindowInfo and matched
 * against the stored FloatWindowConfig rows by game id and package name. A match is merged into an
 * update that keeps local position, dismiss, effective-time and ext fields; otherwise a new insert
 * is built. Inserts are written in bulk before updates are batched, and the returned
 * "config_result" holds inserted entries first, then updated ones. A failed response, or one where
 * nothing parses, yields an empty bundle.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.biz.floating.FloatWindowService;
import app.velritia.cn.model.parcel.floatwindow.FloatWindowInfo;
import app.velritia.cn.model.pojo.FloatWindowConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sync floatwindow info from server.
 */
public class FloatWindowSyncOperation extends FloatWindowCheckRequest {
    @Override
    protected Bundle parseResponse(ServerResponse response) {
        Bundle result_configs = new Bundle();
        if (response.isSuccessWithData()) {
            // The cast assumes a successful response carries a JSON object as its data.
            JSONObject object = (JSONObject) response.getData();
            JSONArray serviceData = object.optJSONArray("list");
            if (serviceData != null && serviceData.length() > 0) {
                FloatWindowConfigDao configDao = ServiceLocator.get(FloatWindowConfigDao.class);
                // The local rows are loaded once. Each server item is then matched by a linear
                // scan of this list, so the cost grows with server items times stored rows.
                List<FloatWindowConfig> dataTransformerWithInsertOrUpdate2Db = configDao.queryList(null, null);
                ArrayList<FloatWindowInfo> configs = new ArrayList<>();
                for (int i = 0; i < serviceData.length(); i++) {
                    JSONObject item = serviceData.optJSONObject(i);
                    if (item != null) {
                        // Items that are not objects, or that FloatWindowInfo.parse turns into
                        // null, are dropped silently.
                        FloatWindowInfo info = FloatWindowInfo.parse(item);
                        if (info != null) {
                            configs.add(info);
                        }
                    }
                }

                if (configs.size() > 0) {
                    ArrayList<FloatWindowConfig> updateValues = new ArrayList<>();
                    ArrayList<FloatWindowConfig> insertValues = new ArrayList<>();
                    for (FloatWindowInfo serviceConfig : configs) {
                        FloatWindowConfig localConfig = null;
                        // find the matching local config
                        for (FloatWindowConfig dbConfig : dataTransformerWithInsertOrUpdate2Db) {
                            // A match needs both the same game id and the same package name. The
                            // first match wins, and a null server pkgName would throw here.
                            if (serviceConfig.gameId == dbConfig.gameId && serviceConfig.pkgName.equals(dbConfig.pkgName)) {
                                localConfig = mergeFloatWindowConfig(serviceConfig, dbConfig);
                                break;
                            }
                        }

                        // update or insert
                        if (localConfig != null) {
                            // haveMenu is true only when the server sent at least one menu config;
                            // an empty configList gives false.
                            localConfig.haveMenu = serviceConfig.configList.size() > 0;
                            updateValues.add(localConfig);
                        } else {
                            localConfig = new FloatWindowConfig();
                            // The key combines the game id as text with the package name, the same
                            // way the merge path builds it, so inserted and updated rows share one
                            // key scheme.
                            localConfig.key = FloatWindowService.buildKey(String.valueOf(serviceConfig.gameId), serviceConfig.pkgName);
                            localConfig.gameId = serviceConfig.gameId;
                            localConfig.pkgName = serviceConfig.pkgName;
                            try {
                                // If the expiry text does not match this pattern, the error is
                                // only logged and dataExpireTime keeps its default. The parse uses
                                // the device's default time zone.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                localConfig.dataExpireTime = sdf.parse(serviceConfig.expiredTime).getTime();
                            } catch (ParseException e) {
                                Logger.error(e);
                            }
                            localConfig.gameConfigData = serviceConfig.gameConfigData;
                            // New rows get ext1 "1"; updated rows keep the ext1 of the stored row.
                            localConfig.ext1 = "1";
                            localConfig.haveMenu = serviceConfig.configList.size() > 0;
                            insertValues.add(localConfig);
                        }
                    }

                    // bulk insert
                    if (insertValues.size() > 0) {
                        // Inserts run before updates. The two lists never overlap, because each
                        // server item is added to exactly one of them.
                        configDao.bulkInsert(insertValues);
                    }

                    // batch update
                    if (updateValues.size() > 0) {
                        configDao.batchUpdate(updateValues);
                    }

                    // Only configs with menus are returned, inserts first, so an entry whose
                    // configList was empty is stored but never handed back.
                    ArrayList<FloatWindowConfig> result = new ArrayList<>();
                    for (FloatWindowConfig value : insertValues) {
                        if (value.haveMenu) {
                            result.add(value);
                        }
                    }
                    for (FloatWindowConfig value : updateValues) {
                        if (value.haveMenu) {
                            result.add(value);
                        }
                    }

                    result_configs.putParcelableArrayList("config_result", result);
                }
            }
        }
        return result_configs;
    }

    /**
     * Builds a fresh config instead of changing dbConfig. Key, ids, expiry, config data and the
     * menu flag come from the server item. Effective time, last position, last dismiss time and
     * ext1 to ext3 are copied from the stored row, so user-local state survives a sync.
     */
    private FloatWindowConfig mergeFloatWindowConfig(FloatWindowInfo floatWindowConfig, FloatWindowConfig dbConfig) {
        FloatWindowConfig config = new FloatWindowConfig();
        config.key = FloatWindowService.buildKey(String.valueOf(floatWindowConfig.gameId), floatWindowConfig.pkgName);
        config.gameId = floatWindowConfig.gameId;
        config.pkgName = floatWindowConfig.pkgName;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            config.dataExpireTime = sdf.parse(floatWindowConfig.expiredTime).getTime();
        } catch (ParseException e) {
            Logger.error(e);
        }
        config.gameConfigData = floatWindowConfig.gameConfigData;
        config.dataEffectiveTime = dbConfig.dataEffectiveTime;
        config.lastPosition = dbConfig.lastPosition;
        config.lastDismissTime = dbConfig.lastDismissTime;
        config.ext1 = dbConfig.ext1;
        config.ext2 = dbConfig.ext2;
        config.ext3 = dbConfig.ext3;
        config.haveMenu = floatWindowConfig.configList.size() > 0;
        return config;
    }
}
