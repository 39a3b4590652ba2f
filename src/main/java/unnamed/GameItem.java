/*
 * Wraps one list entry backed by a parsed Game, a DownloadRecord, or both, and keeps UI flags such
 * as checked, expanded and booked beside it. Most identity getters read the Game first, fall back
 * to the DownloadRecord, and then return an empty value. Getters that go straight to Game fields
 * need a Game to be set. buildDownloadRecords turns the Game's main package and its data packages
 * into records with local paths and a channel id, and stores the first record as this item's own.
 * The constructor is private, so instances come only from the static factories.
 */
package unnamed;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.game.Base;
import app.velritia.cn.model.parcel.game.Detail;
import app.velritia.cn.model.parcel.game.Event;
import app.velritia.cn.model.parcel.game.Game;
import app.velritia.cn.model.parcel.game.PkgBase;
import app.velritia.cn.model.parcel.game.PkgData;
import app.velritia.cn.model.parcel.game.PkgDetail;
import app.velritia.cn.model.pojo.DownloadRecord;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameItem {

    /**
     * Holds the raw value of the JSON statInfo field when built by createFromJson; otherwise it is
     * set only through setStatInfo.
     */
    private Object statInfo;

    /**
     * Has no Game and no record, only the upgrade flag, so only the getters that fall back to
     * empty values can be used on it.
     */
    public static GameItem createUpgrade() {
        GameItem item = new GameItem();
        item.upgrade = true;
        return item;
    }

    /**
     * Record-only item: name, id, icon, package, category, version and size all come from the
     * record.
     */
    public static GameItem createFromRecord(DownloadRecord record) {
        GameItem item = new GameItem();
        item.downloadRecord = record;
        return item;
    }

    /**
     * Like createFromGame, but also keeps the booking stat info that BookGameCallback reads after
     * a successful booking.
     */
    public static GameItem createWithBook(Game game, AdStatInfo info) {
        GameItem item = new GameItem();
        item.game = game;
        item.bookInfo = info;
        // If pkgBase is null, the resulting exception is swallowed and old stays false.
        try {
            item.old = game.pkgBase.isOld;
        } catch (Exception e) {
        }
        return item;
    }

    public static GameItem createFromGame(Game game) {
        GameItem item = new GameItem();
        item.game = game;
        // Same handling as in createWithBook: a null pkgBase leaves old false.
        try {
            item.old = game.pkgBase.isOld;
        } catch (Exception e) {
        }
        return item;
    }

    private Bundle extras;

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public Object getStatInfo() {
        return statInfo;
    }

    public void setStatInfo(Object info) {
        statInfo = info;
    }

    public void setTitleOverride(String t) {
        titleOverride = t;
    }

    private String titleOverride;
    private boolean checked;
    private boolean expanded;
    private boolean upgrade;
    private boolean booked;
    private boolean old;
    private Game game;
    private DownloadRecord downloadRecord;
    private AdStatInfo bookInfo;
    private CharSequence subtitle;
    private int progress;
    private int maxProgress;

    public void setSubtitle(CharSequence sub) {
        this.subtitle = sub;
    }

    public AdStatInfo getBookInfo() {
        return this.bookInfo;
    }

    /**
     * Picks the first available text in this order: an explicit subtitle, a non-empty ad word, the
     * evaluation instruction, else an empty string. Needs a Game unless a subtitle is set.
     */
    public CharSequence getDescription() {
        if (subtitle != null) {
            return subtitle;
        }
        if (game.adm != null && !StringUtils.isEmpty(game.adm.adWord)) {
            return game.adm.adWord;
        }
        if (game.evaluation != null) {
            return game.evaluation.instruction;
        }
        return "";
    }

    public boolean hasActivationCode() {
        return game.gift != null ? game.gift.hasActivationCode : false;
    }

    public boolean hasGift() {
        return game.gift != null ? game.gift.hasGift : false;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean v) {
        checked = v;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean v) {
        expanded = v;
    }

    public boolean isBooked() {
        return booked;
    }

    public void setBooked(boolean v) {
        booked = v;
    }

    public int getGameType() {
        return game.getGameType();
    }

    public boolean isFollowEnable() {
        return game.base != null ? game.base.isFollowEnable : false;
    }

    /**
     * Returns null, not "0", when there is no rank or the hot value is not positive.
     */
    public String getHotValue() {
        return (game.rank != null && game.rank.hotValue > 0) ? String.valueOf(game.rank.hotValue) : null;
    }

    public int getTrend() {
        return game.rank != null ? game.rank.trend : 0;
    }

    public String getServerUrl() {
        return game.base != null ? game.base.serverUrl : null;
    }

    public String getDownloadUrl() {
        return game.pkgBase != null ? game.pkgBase.downloadUrl : null;
    }

    public int getDownloadWeek() {
        return game.rank != null ? game.rank.downloadWeek : 0;
    }

    /**
     * A title override wins. With no category the line is empty even when a size is known. For
     * example, category "RPG" with size 2048 gives "RPG | " plus the formatted size, while size 0
     * gives just "RPG".
     */
    public String getInfoLine() {
        if (titleOverride != null) {
            return titleOverride;
        }
        String cat = getCategory();
        if (StringUtils.isEmpty(cat)) {
            return "";
        }
        long filesize = getFileSize();
        return cat + (filesize <= 0L ? "" : " | " + JsonUtils2.formatFileSize(filesize));
    }

    /**
     * Each identity getter below tries the Game, then the download record, then falls back to an
     * empty string or 0.
     */
    public String getCategory() {
        return game != null ? game.getCategory() : downloadRecord != null ? downloadRecord.category : "";
    }

    public int getGameId() {
        return game != null ? game.getGameId() : downloadRecord != null ? downloadRecord.gameId : 0;
    }

    /**
     * Ids of 0 or below map to an empty string.
     */
    public String getGameIdString() {
        int id = getGameId();
        return id > 0 ? String.valueOf(id) : "";
    }

    public String getGameName() {
        return game != null ? game.getGameName() : downloadRecord != null ? downloadRecord.appName : "";
    }

    public String getIconUrl() {
        return game != null ? game.getIconUrl() : downloadRecord != null ? downloadRecord.appIconUrl : "";
    }

    public String getPackageName() {
        return game != null ? game.getPackageName() : downloadRecord != null ? downloadRecord.pkgName : "";
    }

    /**
     * These four read the Game directly and need it to be non-null.
     */
    public PkgBase getPkgBase() {
        return game.pkgBase;
    }

    public PkgDetail getPkgDetail() {
        return game.pkgDetail;
    }

    public Event getEvent() {
        return game.event;
    }

    public Base getBase() {
        return game.base;
    }

    public int getVersionCode() {
        return game != null ? game.getVersionCode() : downloadRecord != null ? downloadRecord.versionCode : 0;
    }

    public long getFileSize() {
        return game != null ? game.getGameFileSize() : downloadRecord != null ? downloadRecord.fileLength : 0;
    }

    public DownloadRecord getDownloadRecord() {
        return downloadRecord;
    }

    public void setDownloadRecord(DownloadRecord r) {
        downloadRecord = r;
    }

    /**
     * Does nothing for items that have no record.
     */
    public void setDownloadState(int state) {
        if (downloadRecord != null) {
            downloadRecord.downloadState = state;
        }
    }

    public void addToDownloads() {
        GameDownloadManager.add(this);
    }

    public void removeFromDownloads() {
        GameDownloadManager.remove(this);
    }

    /**
     * Returns the existing record alone if one is set. Otherwise, when both base and pkgBase are
     * present, it builds one record for the main package plus one per data package, so two
     * pkgDatas give three records. With neither a record nor those parts it returns null. The
     * first record is stored as this item's own, so a later call returns only that one.
     */
    public List<DownloadRecord> buildDownloadRecords() {
        List<DownloadRecord> r;
        if (downloadRecord != null) {
            r = new ArrayList<DownloadRecord>(1);
            r.add(downloadRecord);
        } else if (game.base != null && game.pkgBase != null) {
            DownloadRecord rec;
            // Length is 1 when pkgDatas is null, which also keeps the loop from ever reading
            // pkgDatas.
            int len = game.pkgDatas != null ? game.pkgDatas.size() + 1 : 1;
            r = new ArrayList<DownloadRecord>(len);
            for (int i = 0; i < len; i++) {
                rec = new DownloadRecord();
                rec.gameId = game.base.gameId;
                rec.appName = game.base.name;
                rec.category = game.base.category;
                rec.appIconUrl = game.base.iconUrl;
                rec.gameType = game.base.isSimple ? 0 : 1;
                rec.pkgName = game.pkgBase.pkgName;
                rec.versionName = game.pkgBase.versionName;
                rec.versionCode = game.pkgBase.versionCode;
                // Falls back to the current game id when no positive old id is set.
                rec.oldGameId = game.base.gameOldId > 0 ? game.base.gameOldId : game.base.gameId;

                if (game.pkgBase.isDefaultCh) {
                    rec.isDefaultCh = 1;
                } else {
                    rec.isDefaultCh = 0;
                }
                rec.chId = resolveChannelId();

                rec.downloadState = DownloadRecord.STATE_INIT;
                rec.errorState = DownloadRecord.ERROR_STATE_NO_ERROR;
                // Index 0 is the main package (type 0), taken from pkgBase. Any index i above 0 is
                // data package i - 1 (type 1).
                if (i == 0) {
                    rec.type = 0;
                    rec.id = game.pkgBase.pkgId;

                    rec.fileLength = game.pkgBase.bigFileSize;
                    rec.appUrl = game.pkgBase.downloadUrl;
                    rec.hashSize = game.pkgBase.hashSize;
                    rec.headMd5 = game.pkgBase.headMd5;
                    rec.tailCrc = game.pkgBase.tailCrc;

                } else {
                    rec.type = 1;
                    rec.id = game.pkgDatas.get(i - 1).pkgId;

                    rec.fileLength = game.pkgDatas.get(i - 1).bigFileSize;
                    rec.appUrl = game.pkgDatas.get(i - 1).downloadUrl;
                    // versionUpdateDesc carries the data package's extract path, which fillPaths
                    // then rewrites into a local directory.
                    rec.versionUpdateDesc = game.pkgDatas.get(i - 1).extractPath;
                    rec.hashSize = game.pkgDatas.get(i - 1).hashSize;
                    rec.headMd5 = game.pkgDatas.get(i - 1).headMd5;
                    rec.tailCrc = game.pkgDatas.get(i - 1).tailCrc;

                }
                // Paths are filled only after type, id, pkgName and versionCode are set, because
                // fillPaths builds the file names from them.
                fillPaths(rec);

                if (i == 0) {
                    setDownloadRecord(rec);
                }

                r.add(rec);
            }
        } else {
            r = null;
        }

        return r;
    }

    /**
     * Builds local paths from the record's type, package name, version code and id; a null record
     * is ignored.
     */
    private void fillPaths(DownloadRecord record) {
        if (record == null) {
            return;
        }

        // Update App Download Path And ZIP
        String myPhoneSDPath = JsonUtils.getApksDir(BrivoViaClientApplication.getAppInstance()).toString();
        if (record.type == 0) {
            // For example, package com.example.game, version 12 and id 345 give
            // apksDir/com.example.game.12_345.apk. Data packages use the same name ending in .zip.
            record.appDestPath = JsonUtils2.newStringBuilder().append(myPhoneSDPath)
                    .append('/').append(record.pkgName).append('.')
                    .append(record.versionCode)
                    .append('_')
                    .append(record.id).append(".apk").toString();
        } else {
            record.appDestPath = JsonUtils2.newStringBuilder().append(myPhoneSDPath)
                    .append('/').append(record.pkgName).append('.')
                    .append(record.versionCode).append('_').append(record.id)
                    .append(".zip").toString();

            String externalRootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (record.versionUpdateDesc != null && record.versionUpdateDesc.length() > 0) {
                // Replaces every match of SDCARD_PATH_PATTERN with the real external root. The
                // result is kept only when it resolves inside that root; any other path falls back
                // to Android/obb under the root.
                Matcher matcher = DownloadTaskHelper.SDCARD_PATH_PATTERN.matcher(record.versionUpdateDesc);
                String extractDir = matcher.replaceAll(externalRootDir);
                if (isInsideDir(extractDir, externalRootDir)) {
                    record.versionUpdateDesc = extractDir;
                } else {
                    record.versionUpdateDesc = externalRootDir + "/Android/obb";
                }
            } else {
                // Create Default Path Like /mnt/sdcard/Android/obb
                // versionUpdateDesc is also the unzip destination dir
                record.versionUpdateDesc = externalRootDir + "/Android/obb";
            }
        }
        // App Icon Download Path
        if (record.appIconUrl != null && record.appIconUrl.length() > 0) {
            // Keeps the last path segment with its leading slash, so a path /img/a/icon.png yields
            // /icon.png under the images dir. Only getPath is used, so any query string is
            // dropped. A malformed URL makes URI.create throw IllegalArgumentException.
            String iconUrlPath = URI.create(record.appIconUrl).getPath();
            int slashIndex = iconUrlPath.lastIndexOf('/');
            iconUrlPath = iconUrlPath.substring(slashIndex);
            String picSDPath = JsonUtils.getImagesDir(BrivoViaClientApplication.getAppInstance()).toString();
            record.appIconDestPath = JsonUtils2.newStringBuilder().append(picSDPath).append(iconUrlPath).toString();
        }
    }

    /**
     * Compares canonical paths, so dot segments and symbolic links are resolved first. Adding the
     * separator before the prefix test stops /sdcard2 from counting as inside /sdcard. Any
     * IOException counts as outside, which sends fillPaths to the default obb dir.
     */
    private static boolean isInsideDir(String path, String baseDir) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Requires game.pkgBase; only called after buildDownloadRecords has checked it. A
     * default-channel package uses a non-empty override, else the app's default channel. Otherwise
     * the numeric chId is used. Non-empty ids not yet encrypted pass through JsonUtils.encryptString.
     */
    private String resolveChannelId() {
        // Fill chId
        String chId;
        if (game.pkgBase.isDefaultCh) {
            if (StringUtils.isEmpty(game.pkgBase.overrideChId)) {
                chId = JsonUtils.getChannelId(BrivoViaClientApplication.getAppInstance());
            } else {
                chId = game.pkgBase.overrideChId;
            }
        } else {
            chId = String.valueOf(game.pkgBase.chId);
        }
        if (!TextUtils.isEmpty(chId) && !JsonUtils.isEncrypted(chId)) {
            chId = JsonUtils.encryptString(chId);
        }
        return chId;
    }

    /**
     * Private, so items come only from the static factories.
     */
    private GameItem() {
    }

    /**
     * Returns null for null input. statInfo keeps whatever JSON value was present, or null if
     * there was none.
     */
    public static GameItem createFromJson(JSONObject json) {
        if (json == null)
            return null;
        GameItem item = new GameItem();
        item.game = Game.parseGameInfoJSONObject(json);
        item.statInfo = json.opt("statInfo");
        try {
            item.old = item.game.pkgBase.isOld;
        } catch (Exception e) {
        }
        return item;
    }

    /**
     * Builds a minimal Game from flat JSON keys plus the given names. base and pkgBase are always
     * set, which is what buildDownloadRecords needs to produce records.
     */
    public static GameItem createFromJsonWithName(JSONObject json, String pkgName, String gameName) {
        if (json == null)
            return null;
        GameItem item = new GameItem();

        item.game = new Game();
        item.game.base = new Base();
        item.game.pkgBase = new PkgBase();
        item.game.pkgDetail = new PkgDetail();
        item.game.detail = new Detail();
        item.game.base.name = gameName;
        item.game.pkgBase.pkgName = pkgName;
        item.game.base.iconUrl = json.optString("gameIcon");
        item.game.base.gameId = json.optInt("gameId");
        item.game.base.isSimple = json.optBoolean("isSimple");
        item.game.base.category = json.optString("category");
        item.game.pkgBase.pkgId = json.optInt("pkgId");
        item.game.pkgBase.downloadUrl = json.optString("downloadUrl");
        item.game.pkgBase.versionCode = json.optInt("versionCode");
        item.game.pkgBase.versionName = json.optString("versionName");
        item.game.pkgBase.bigFileSize = json.optLong("bigFileSize", 0);
        item.game.pkgBase.headMd5 = json.optString("headMd5", "");
        item.game.pkgBase.tailCrc = json.optString("tailCrc", "");
        // A missing headMd5 or tailCrc becomes an empty string, and a missing hashSize becomes 10.
        item.game.pkgBase.hashSize = json.optInt("hashSize", 10);
        // A missing or zero bigFileSize falls back to fileSize, which itself defaults to 0.
        if (item.game.pkgBase.bigFileSize == 0) {
            item.game.pkgBase.bigFileSize = json.optLong("fileSize");
        }
        item.game.pkgDetail.lowVer = json.optString("lowVer");
        item.game.pkgDetail.highVer = json.optString("highVer");
        item.game.pkgDetail.targetVer = json.optString("targetVer");
        item.game.detail.description = json.optString("description");
        JSONArray dataPkgArray = json.optJSONArray("dataPkgsField");
        int count = dataPkgArray != null ? dataPkgArray.length() : 0;
        // pkgDatas is created only for a non-empty array and skips entries for which PkgData.parse
        // returns null. Without the array pkgDatas stays null, and buildDownloadRecords then makes
        // a single record.
        if (count > 0) {
            item.game.pkgDatas = new ArrayList<PkgData>(count);
            for (int j = 0; j < count; j++) {
                PkgData pkgData = PkgData.parse(dataPkgArray.optJSONObject(j));
                if (pkgData != null) {
                    item.game.pkgDatas.add(pkgData);
                }
            }
        }

        return item;
    }

    @Override
    public String toString() {
        // For example, id 12, name Foo and package com.x give "12Foocom.x", because an int plus a
        // String concatenates.
        return game != null ? game.getGameId() + game.getGameName() + game.getPackageName() : super.toString();
    }

    public boolean isOld() {
        return old;
    }

    public void setOld(boolean old) {
        this.old = old;
    }

    public Game getGame() {
        return game;
    }
}
