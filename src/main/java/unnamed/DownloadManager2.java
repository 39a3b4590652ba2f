package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.DownloadRecord;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download records: apk records (APP_TYPE) in download_list_new2, keyed by game id and package;
 * patch/data records (other types) in download_list_packet_new, keyed by record id.
 */
public class DownloadManager2 extends DatabaseAccessor {

	private static final String APK_TABLE = "download_list_new2";
	private static final String PATCH_TABLE = "download_list_packet_new";
	private static final String COLUMNS = "game_id, pkg_name, app_name, version_name, version_code, app_url, app_dest_path,"
			+ " app_icon_url, app_icon_dest_path, signature, downloaded_bytes, file_length, state, error_state,"
			+ " game_type, category, id, headMd5, tailCrc, hashSize";

	private DownloadManager2() {
		super(BrivoViaDatabase.getInstance(BrivoViaClientApplication.getAppInstance()));
	}

	private static DownloadRecord readRecord(Cursor c, int type) {
		DownloadRecord r = new DownloadRecord();
		r.gameId = c.getInt(0);
		r.pkgName = c.getString(1);
		r.appName = c.getString(2);
		r.versionName = c.getString(3);
		r.versionCode = c.getInt(4);
		r.appUrl = c.getString(5);
		r.appDestPath = c.getString(6);
		r.appIconUrl = c.getString(7);
		r.appIconDestPath = c.getString(8);
		r.signature = c.getString(9);
		r.downloadedBytes = c.getLong(10);
		r.fileLength = c.getLong(11);
		r.downloadState = c.getInt(12);
		r.errorState = c.getInt(13);
		r.gameType = c.getInt(14);
		r.category = c.getString(15);
		r.id = c.getInt(16);
		r.headMd5 = c.getString(17);
		r.tailCrc = c.getString(18);
		r.hashSize = c.getInt(19);
		r.type = type;
		if (type == DownloadRecord.APP_TYPE) {
			r.chId = c.getString(20);
			r.isDefaultCh = c.getInt(21);
			r.oldGameId = c.getInt(22);
		} else {
			r.versionUpdateDesc = c.getString(20);
		}
		return r;
	}

	private DownloadRecord queryOne(String table, String where, String[] args) {
		java.util.List<DownloadRecord> list = query(table, where, args);
		return list.isEmpty() ? null : list.get(0);
	}

	private java.util.List<DownloadRecord> query(String table, String where, String[] args) {
		java.util.List<DownloadRecord> list = new java.util.ArrayList<DownloadRecord>();
		boolean apk = APK_TABLE.equals(table);
		String extra = apk ? ", ch_id, is_default_ch, old_game_id" : ", versionUpdateDesc";
		Cursor c = null;
		try {
			c = getReadableDb().rawQuery("SELECT " + COLUMNS + extra + " FROM " + table
					+ (where != null ? " WHERE " + where : "") + " ORDER BY timestamp", args);
			while (c.moveToNext()) {
				list.add(readRecord(c, apk ? DownloadRecord.APP_TYPE : DownloadRecord.PACKET_TYPE));
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	private static ContentValues toValues(DownloadRecord r) {
		ContentValues v = new ContentValues();
		v.put("game_id", r.gameId);
		v.put("pkg_name", r.pkgName);
		v.put("app_name", r.appName);
		v.put("version_name", r.versionName);
		v.put("version_code", r.versionCode);
		v.put("app_url", r.appUrl);
		v.put("app_dest_path", r.appDestPath);
		v.put("app_icon_url", r.appIconUrl);
		v.put("app_icon_dest_path", r.appIconDestPath);
		v.put("signature", r.signature);
		v.put("downloaded_bytes", r.downloadedBytes);
		v.put("file_length", r.fileLength);
		v.put("state", r.downloadState);
		v.put("error_state", r.errorState);
		v.put("game_type", r.gameType);
		v.put("category", r.category);
		v.put("id", r.id);
		v.put("headMd5", r.headMd5);
		v.put("tailCrc", r.tailCrc);
		v.put("hashSize", r.hashSize);
		return v;
	}

	public boolean addDownloadRecord(DownloadRecord record) {
		try {
			ContentValues v = toValues(record);
			v.put("ch_id", record.chId);
			v.put("is_default_ch", record.isDefaultCh);
			v.put("old_game_id", record.oldGameId);
			return getWritableDb().insertWithOnConflict(APK_TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
		} catch (Exception e) {
			Logger.logException(e);
			return false;
		}
	}

	public boolean addPatchRecord(DownloadRecord record) {
		try {
			ContentValues v = toValues(record);
			v.put("versionUpdateDesc", record.versionUpdateDesc);
			return getWritableDb().insertWithOnConflict(PATCH_TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
		} catch (Exception e) {
			Logger.logException(e);
			return false;
		}
	}

	public DownloadRecord getDownloadRecord(int gameId, String pkgName) {
		return queryOne(APK_TABLE, "game_id=? AND pkg_name=?", new String[] { String.valueOf(gameId), pkgName });
	}

	/**
	 * The game's data package record (the one an install must extract first), if any.
	 */
	public DownloadRecord getRecord(int gameId, String pkgName) {
		return getPatchRecord(gameId, pkgName);
	}

	public DownloadRecord findRecord(int gameId, String pkgName) {
		return getDownloadRecord(gameId, pkgName);
	}

	public DownloadRecord getPatchRecord(int gameId, String pkgName) {
		return queryOne(PATCH_TABLE, "game_id=? AND pkg_name=?", new String[] { String.valueOf(gameId), pkgName });
	}

	public DownloadRecord findSecondaryRecord(int gameId, String pkgName) {
		return getPatchRecord(gameId, pkgName);
	}

	public DownloadRecord getRecord(int id) {
		DownloadRecord record = queryOne(APK_TABLE, "id=?", new String[] { String.valueOf(id) });
		return record != null ? record : queryOne(PATCH_TABLE, "id=?", new String[] { String.valueOf(id) });
	}

	/**
	 * The apk record of this package whose version and file length match an installed apk.
	 */
	public DownloadRecord findRecord(String pkgName, int versionCode, long fileLength) {
		return queryOne(APK_TABLE, "pkg_name=? AND version_code=? AND file_length=?",
				new String[] { pkgName, String.valueOf(versionCode), String.valueOf(fileLength) });
	}

	public void deleteDownloadRecord(int gameId, String pkgName) {
		getWritableDb().delete(APK_TABLE, "game_id=? AND pkg_name=?", new String[] { String.valueOf(gameId), pkgName });
	}

	public void deleteDownloadRecordById(int id) {
		getWritableDb().delete(PATCH_TABLE, "id=?", new String[] { String.valueOf(id) });
	}

	private void update(String table, String where, String[] args, long downloadedBytes, long fileLength, int state,
			Integer errorState) {
		ContentValues v = new ContentValues();
		// -1 keeps the stored byte counts.
		if (downloadedBytes != -1L) {
			v.put("downloaded_bytes", downloadedBytes);
		}
		if (fileLength != -1L) {
			v.put("file_length", fileLength);
		}
		v.put("state", state);
		if (errorState != null) {
			v.put("error_state", errorState);
		}
		try {
			getWritableDb().update(table, v, where, args);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	public void updateState(int gameId, String pkgName, long downloadedBytes, long fileLength, int state) {
		update(APK_TABLE, "game_id=? AND pkg_name=?", new String[] { String.valueOf(gameId), pkgName },
				downloadedBytes, fileLength, state, null);
	}

	public void updateState(int gameId, String pkgName, long downloadedBytes, long fileLength, int state, int errorState) {
		update(APK_TABLE, "game_id=? AND pkg_name=?", new String[] { String.valueOf(gameId), pkgName },
				downloadedBytes, fileLength, state, errorState);
	}

	public void updateStateWithError(int gameId, String pkgName, long downloadedBytes, long fileLength, int state,
			int errorState) {
		updateState(gameId, pkgName, downloadedBytes, fileLength, state, errorState);
	}

	public void updateProgress(int gameId, String pkgName, long downloadedBytes, long fileLength, int state,
			int errorState) {
		updateState(gameId, pkgName, downloadedBytes, fileLength, state, errorState);
	}

	public void updateState(int id, long downloadedBytes, long fileLength, int state) {
		update(PATCH_TABLE, "id=?", new String[] { String.valueOf(id) }, downloadedBytes, fileLength, state, null);
	}

	public void updateState(int id, long downloadedBytes, long fileLength, int state, int errorState) {
		update(PATCH_TABLE, "id=?", new String[] { String.valueOf(id) }, downloadedBytes, fileLength, state, errorState);
	}

	public void updateRecord(DownloadRecord record) {
		// read and written at once: a progress write whose values were read before the completion set its state
		// would otherwise land after the completion's write and leave the row "downloading"
		synchronized (record) {
			if (record.type == DownloadRecord.APP_TYPE) {
				updateState(record.gameId, record.pkgName, record.downloadedBytes, record.fileLength,
						record.downloadState, record.errorState);
			} else {
				updateState(record.id, record.downloadedBytes, record.fileLength, record.downloadState, record.errorState);
			}
		}
	}

	/**
	 * The apk records by package key (AppInfoUtil.getPackageKey), oldest first.
	 */
	public Map<String, DownloadRecord> getRecords() {
		Map<String, DownloadRecord> map = new LinkedHashMap<String, DownloadRecord>();
		for (DownloadRecord r : query(APK_TABLE, null, null)) {
			map.put(AppInfoUtil.getPackageKey(r.gameId, r.pkgName), r);
		}
		return map;
	}

	public int getDownloadState(int gameId, String pkgName) {
		DownloadRecord record = getDownloadRecord(gameId, pkgName);
		return record != null ? record.downloadState : DownloadRecord.STATE_DEFAULT;
	}

	public JSONObject getTaskStateJson(int gameId, String pkgName) {
		DownloadRecord record = getDownloadRecord(gameId, pkgName);
		if (record == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("downloadState", record.downloadState);
			json.put("versionCode", record.versionCode);
			json.put("errorState", record.errorState);
		} catch (JSONException e) {
			Logger.logException(e);
		}
		return json;
	}

	public boolean hasDownloadRecord(int gameId) {
		return queryOne(APK_TABLE, "game_id=?", new String[] { String.valueOf(gameId) }) != null;
	}

	public boolean hasRecordInStates(int[] states) {
		for (DownloadRecord r : query(APK_TABLE, null, null)) {
			for (int state : states) {
				if (r.downloadState == state) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * All records, unfinished ones counted: {"total":N,"downloading":M,"list":[{gameId,pkgName,state,...}]}.
	 */
	public JSONObject getDownloadStatusJson() {
		JSONObject json = new JSONObject();
		JSONArray list = new JSONArray();
		int downloading = 0;
		try {
			for (DownloadRecord r : query(APK_TABLE, null, null)) {
				JSONObject item = new JSONObject();
				item.put("gameId", r.gameId);
				item.put("pkgName", r.pkgName);
				item.put("state", r.downloadState);
				item.put("errorState", r.errorState);
				item.put("downloadedBytes", r.downloadedBytes);
				item.put("fileLength", r.fileLength);
				list.put(item);
				if (r.downloadState != DownloadRecord.STATE_COMPLETE) {
					downloading++;
				}
			}
			json.put("total", list.length());
			json.put("downloading", downloading);
			json.put("list", list);
		} catch (JSONException e) {
			Logger.logException(e);
		}
		return json;
	}

	/**
	 * Records shown in my games' download list: all apk records not yet installed.
	 */
	public int getDownloadCount() {
		return query(APK_TABLE, "state<>?", new String[] { "3" }).size();
	}

	public int getCount() {
		return query(APK_TABLE, null, null).size();
	}

	public int getDownloadingCount() {
		return query(APK_TABLE, "state IN (0, 1, 7, 8)", null).size();
	}

	/**
	 * After a restart no task runs: records left downloading, queued or pending become paused.
	 */
	public void resetTasks() {
		ContentValues v = new ContentValues();
		v.put("state", DownloadRecord.STATE_PAUSE);
		try {
			getWritableDb().update(APK_TABLE, v, "state IN (0, 1, 7, 8)", null);
			getWritableDb().update(PATCH_TABLE, v, "state IN (0, 1, 7, 8)", null);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Starts again the paused records that did not stop on an error.
	 */
	public void restartTasks() {
		for (DownloadRecord r : query(APK_TABLE, "state=? AND error_state<>?", new String[] { "2", "4" })) {
			DownloadTaskHelper.startDownloadRecord(r.gameId, r.pkgName);
		}
	}

	/**
	 * Brings the stored byte counts in line with the .cfg progress files.
	 */
	public void syncTasks() {
		BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
		for (DownloadRecord r : getRecords().values()) {
			long[] size = DownloadProgressReader.readDownloadProgress(app, r);
			if (size != null) {
				updateProgress(r.gameId, r.pkgName, size[0], size[1], r.downloadState, r.errorState);
			}
		}
	}
}
