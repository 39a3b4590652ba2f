/*
 * Owns the main client SQLite database: it creates every table and index at the current schema
 * version and brings older on-disk databases up to it. One instance per process is handed out
 * through a synchronized accessor, and data-access classes such as BookGiftDao open the database
 * through it. Creating a database and upgrading one both start from the same table builders, which
 * use IF NOT EXISTS. So an upgrade first adds any missing table in its current layout, then
 * applies version-gated changes to the tables that already existed.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.File;

/** 
 * 客户端数据库主类
 */
public class BrivoViaDatabase extends SQLiteOpenHelper {

	/**
	 * Set lazily by getInstance and then kept for the life of the process.
	 */
	private static BrivoViaDatabase instance;
	
	/**
	 * Synchronized so that two threads can't each build a helper. The Context from the first call
	 * is the one kept; later arguments are ignored.
	 */
	public static synchronized BrivoViaDatabase getInstance(Context ctx) {
		if (instance == null) {
			instance = new BrivoViaDatabase(ctx);
		}
		return instance;
	}
	
	private Context context;
	
	private BrivoViaDatabase(Context context) {
		// SQLiteOpenHelper compares version 22 with the stored version to choose between onCreate
		// and onUpgrade, so raising this number is what triggers a new upgrade step.
		super(context, "brivovia.db", null, 22);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A new database gets every table with all current columns, so none of the upgrade steps
		// apply to it. The unique index is built right away because there are no rows yet that
		// could conflict.
		createTables(db);
		createTargetIdUniqueIndex(db);
	}

	
	
	/**
	 * The empty body replaces SQLiteOpenHelper's default, which throws on a downgrade. An older
	 * build that opens this file keeps the schema as it is.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Running this first means every table an upgrade step touches exists. Any table
			// created here already has the columns the later ALTER statements add, so those
			// statements throw and land in their catch blocks. Most steps have their own try, so
			// one failure does not stop the others. Example: from version 10, only the steps for
			// below 12 through below 21 run.
			createTables(db);
			Cursor cursor = null;
			if(oldVersion==1){
				try {
					// count(*) always yields one row when the table exists, so the flag is set
					// whenever download_list is present. A missing table makes rawQuery throw, and
					// the flag stays unset.
					cursor = db.rawQuery("SELECT count(*) from download_list", null);
					if (cursor.moveToFirst()) {
						BrivoViaClientApplication.getAppInstance().getPreferences()
								.edit()
								.putBoolean("pref_need_upgrade_download_list_table", true)
								.commit();
					}
				} catch (Exception e) {
					Logger.e(e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			if (oldVersion < 4) {
				try {
					// Gives download_list_new an id column and seeds it with game_id; the copy in
					// the next step then carries that column over.
					db.execSQL("ALTER TABLE download_list_new ADD COLUMN id int");
					db.execSQL("UPDATE download_list_new SET id=game_id");
				} catch (Exception e) {
					Logger.e(e);
				}
			}
			
			// Copies rows into download_list_new2, which createTables has just ensured exists in its
			// current layout, with the columns added since version 5 already in it. The old table
			// has only the columns named here, so they are named on both sides; the newer ones take
			// their defaults. The old table is dropped only after the insert succeeds; a failed
			// insert leaves it in place.
			if (oldVersion < 5) {
				try {
					// 下载列表结构变化
					String columns = "game_id, pkg_name, app_name, version_name, version_code, app_url,"
							+ " app_dest_path, app_icon_url, app_icon_dest_path, signature, downloaded_bytes,"
							+ " file_length, state, timestamp, game_type, category, id";
					db.execSQL("INSERT INTO download_list_new2 (" + columns + ")"
							+ " SELECT " + columns + " FROM download_list_new");
					db.execSQL("DROP TABLE download_list_new");
				} catch (Exception e) {
					Logger.e(e);
				}
			}

			// Runs after the version-5 copy, so it works on download_list_new2. REPLACE swaps
			// every occurrence of the old folder in each path, so /x/cache/apks/a.apk becomes
			// /x/files/Download/apks/a.apk. The entries found under the external cache apks folder
			// are then passed to JsonUtils2.moveFile with the same substitution, so stored paths
			// and file locations change together.
			if (oldVersion == 3) {
				try {
					// 清空下载列表包的原有内容
					db.execSQL("DELETE FROM download_list_packet_new");
					// 将游戏包路径从 /cache/apks 换到 /files/Download/apks
					cursor = db.rawQuery("select count(*) from download_list_new2", null);
					// When the download list is empty, both the path rewrite and the file moves
					// are skipped.
					if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
						String sqlStr = "update "
								+ "download_list_new2"
								+ " set "
								+ "app_dest_path"
								+ "=REPLACE("
								+ "app_dest_path"
								+ ", '" + "/cache/apks" + "', '"
								+ "/files/Download/apks" + "')";
						db.execSQL(sqlStr);
						File parentDir = new File(context.getExternalCacheDir(), "apks");
						for (String pkgName : parentDir.list()) {
							String pkgPath = new File(parentDir, pkgName).getAbsolutePath();
							JsonUtils2.moveFile(pkgPath, pkgPath.replace("/cache/apks", "/files/Download/apks"));
						}
					}
				} catch (Exception e) {
					Logger.e(e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			// Adds validity and display-window columns to notification tables that existed before
			// them. Setting valid_start and valid_end to 0 gives old rows the same value the
			// current table declares as its default.
			if(oldVersion > 3 && oldVersion < 8) {
				// 公告表增加有效期和显示时段字段
				try {
					String sql = "ALTER TABLE notifications_tb ADD COLUMN valid_start DATETIME";
					db.execSQL(sql);
					sql = "ALTER TABLE notifications_tb ADD COLUMN valid_end DATETIME";
					db.execSQL(sql);
					sql = "ALTER TABLE notifications_tb ADD COLUMN show_start text";
					db.execSQL(sql);
					sql = "ALTER TABLE notifications_tb ADD COLUMN show_end text";
					db.execSQL(sql);
					sql = "UPDATE notifications_tb SET valid_start=0, valid_end=0";
					db.execSQL(sql);
				}catch (Exception e) {
					Logger.e(e);
				}
			}
			// Each table gets its own try, so a failure on one still lets the other receive
			// error_state.
			if (oldVersion < 12) {
				try {
					db.execSQL("ALTER TABLE download_list_new2"
							+ " ADD COLUMN error_state int DEFAULT 100");
				} catch (Exception e) {
					Logger.e(e);
				}
				try {
					db.execSQL("ALTER TABLE download_list_packet_new"
							+ " ADD COLUMN error_state int DEFAULT 100");
				} catch (Exception e) {
					Logger.e(e);
				}
			}
			// The three ALTER statements share one try: if the first throws, the other two are not
			// attempted.
			if (oldVersion < 13) {
				try {
					db.execSQL("ALTER TABLE download_list_new2"
							+ " ADD COLUMN ch_id text");
					db.execSQL("ALTER TABLE download_list_new2"
							+ " ADD COLUMN is_default_ch int DEFAULT 0");
					db.execSQL("ALTER TABLE download_list_new2"
							+ " ADD COLUMN old_game_id int DEFAULT 0");
				} catch (Exception e) {
					Logger.e(e);
				}
			}
			// uc_id has to exist before the step for below 19 builds the unique index that
			// includes it.
			if(oldVersion < 14) {
				// 网游通知表增加用户编号字段
				try {
					String sql = "ALTER TABLE net_game_notification ADD COLUMN uc_id int DEFAULT 0";
					db.execSQL(sql);
				}catch (Exception e) {
					Logger.e(e);
				}
			}
			if(oldVersion < 15) {
				// 兴趣游戏表增加用户编号字段
				try {
					String sql = "ALTER TABLE interested_game ADD COLUMN uc_id int DEFAULT 0";
					db.execSQL(sql);
				}catch (Exception e) {
					Logger.e(e);
				}
			}
			if(oldVersion < 16) {
				try {
					String sql = "ALTER TABLE net_game_notification ADD COLUMN type_id text";
					db.execSQL(sql);
				}catch (Exception e) {
					Logger.e(e);
				}
			}
			if(oldVersion < 17) {
				try {
					String sql = "ALTER TABLE bookmarks ADD COLUMN  game_id text";
					db.execSQL(sql);
					sql = "ALTER TABLE bookmarks ADD COLUMN  game_name text";
					db.execSQL(sql);
					sql = "ALTER TABLE bookmarks ADD COLUMN  logo text";
					db.execSQL(sql);
				}catch (Exception e) {
					Logger.e(e);
				}
			}

			// Duplicates must be removed first, because CREATE UNIQUE INDEX fails while any two
			// rows share target_id, alarm_type and uc_id. This step has no try of its own, so an
			// error here leaves onUpgrade, and SQLiteOpenHelper then rolls back the upgrade
			// transaction and keeps the old version number.
			if (oldVersion < 19) {
				deleteDuplicateNotifications(db);
				createTargetIdUniqueIndex(db);
			}

			if (oldVersion < 20) {
				// group_id is added to the cache table with default 0, so existing entries fall
				// into group 0.
				try {
					String sql = "ALTER TABLE cache"
							+ " ADD COLUMN group_id"
							+ " integer DEFAULT 0";
					db.execSQL(sql);
				}
				catch (Exception e) {
					Logger.e(e);
				}
			}
			// headMd5, tailCrc and hashSize are added to both download tables, each table in its
			// own try.
			if(oldVersion < 21) {
				try{
					db.execSQL("ALTER TABLE download_list_new2 ADD COLUMN  " 
					+ "headMd5" + " text");
					db.execSQL("ALTER TABLE download_list_new2 ADD COLUMN  " 
					+ "tailCrc" + " text");
					db.execSQL("ALTER TABLE download_list_new2 ADD COLUMN  " 
					+ "hashSize" + " int");
				}catch(Exception e) {
					Logger.e(e);
				}
				try{
					db.execSQL("ALTER TABLE download_list_packet_new ADD COLUMN  " 
					+ "headMd5" + " text");
					db.execSQL("ALTER TABLE download_list_packet_new ADD COLUMN  " 
					+ "tailCrc" + " text");
					db.execSQL("ALTER TABLE download_list_packet_new ADD COLUMN  " 
					+ "hashSize" + " int");
				}catch(Exception e) {
					Logger.e(e);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * None of these statements declares a foreign key, so each table is built on its own. The
	 * calls only add tables that are absent and never change an existing one.
	 */
	private void createTables(SQLiteDatabase db) {

		createDownloadListTable(db);

		createBookmarksTable(db);

		createFavoritesTable(db);

		createCacheTable(db);

		createIgnoreUpgradeTable(db);

		createDownloadListPacketTable(db);

		createNotificationsTable(db);

		createNetworkMonitorAppsTable(db);

		createPacketsTable(db);

		createPacketsCacheTable(db);

		createMyGiftsTable(db);

		createBookGiftsTable(db);

		createInterestedGameTable(db);

		createNetGameNotificationTable(db);

		createCommentTable(db);

		createGroupNotificationTable(db);

		createStrangerTable(db);
		
		createFriendMessageTable(db);
		
		createRecentVisitForumTable(db);

		createForumReadMemoryTable(db);
	}
	
	/**
	 * One row per (game_id, pkg_name) pair. The copy done when upgrading from below 5 names its
	 * columns.
	 */
	private void createDownloadListTable(SQLiteDatabase db) {
		// timestamp defaults to the local time at insert, not to UTC.
		String sqlStr = "CREATE TABLE IF NOT EXISTS "
				+ "download_list_new2" + " ("
				+ "game_id" + " int, "
				+ "pkg_name" + " text, "
				+ "app_name" + " text, "
				+ "version_name" + " text, "
				+ "version_code" + " int, "
				+ "app_url" + " text, "
				+ "app_dest_path" + " text, "
				+ "app_icon_url" + " text, "
				+ "app_icon_dest_path" + " text, "
				+ "signature" + " text, "
				+ "downloaded_bytes" + " int DEFAULT 0, "
				+ "file_length" + " int DEFAULT 0, "
				+ "state" + " int DEFAULT 0, "
				+ "error_state" + " int DEFAULT 0, "
				+ "ch_id" + " text, "
				+ "is_default_ch" + " int DEFAULT 0,"
				+ "old_game_id" + " int DEFAULT 0, "
				+ "timestamp" + " DATETIME DEFAULT (datetime('now', 'localtime')), "
				+ "game_type" + " tinyint, "
				+ "category" + " text, "
				+ "id" + " int, "
				+ "headMd5" + " text, "
				+ "tailCrc" + " text, "
				+ "hashSize" + " int, "
				+ "primary key (" + "game_id" + ", " + "pkg_name" + "))";
		db.execSQL(sqlStr);
	}
	
	private void createDownloadListPacketTable(SQLiteDatabase db) {
		// int primary key is not the exact INTEGER PRIMARY KEY form, so in SQLite id is a separate
		// key column rather than the rowid. An insert has to supply id for it to be set.
		String sqlStr = "CREATE TABLE IF NOT EXISTS " + "download_list_packet_new" + " ("
				+ "id" + " int primary key ,"
				+ "game_id" + " int, "
				+ "pkg_name" + " text, "
				+ "app_name" + " text, "
				+ "version_name" + " text, "
				+ "version_code" + " int, "
				+ "app_url" + " text, "
				+ "app_dest_path" + " text, "
				+ "app_icon_url" + " text, "
				+ "app_icon_dest_path" + " text, "
				+ "signature" + " text, "
				+ "downloaded_bytes" + " int DEFAULT 0, "
				+ "file_length" + " int DEFAULT 0, "
				+ "state" + " int DEFAULT 0, "
				+ "error_state" + " int DEFAULT 0,"
				+ "timestamp" + " DATETIME DEFAULT (datetime('now', 'localtime')), "
				+ "game_type" + " tinyint, "
				+ "category" + " text, "
			    + "versionUpdateDesc" + " text, "
			    + "headMd5" + " text, "
			    + "tailCrc" + " text, "
			    + "hashSize" + " int"
				+ ")";
		db.execSQL(sqlStr);
	}

	private void createBookmarksTable(SQLiteDatabase db) {
		String sqlStr = "CREATE TABLE IF NOT EXISTS " + "bookmarks"
						+ " (" + "_id" + " integer primary key AUTOINCREMENT" 
						+ ", " + "title" + " text"
						+ ", " + "url" + " text"
						+ ", " + "url_hash" + " text"
						+ ", " + "game_id" + " text"
						+ ", " + "game_name" + " text "
						+ ", " + "logo" + " text"
						+ "," + "timestamp" + " DATETIME DEFAULT (datetime('now', 'localtime'))"
						+ ")";		
		db.execSQL(sqlStr);
		
		// Makes url_hash unique, so a second bookmark with the same hash is rejected. SQLite
		// treats NULLs as distinct here, so rows without a hash are not limited.
		sqlStr = "CREATE UNIQUE INDEX IF NOT EXISTS bookmarks_url_hash_idx ON bookmarks(url_hash)";
		db.execSQL(sqlStr);
	}

	private void createFavoritesTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + "favorites" + "("
				+ "game_id int primary key, "
				+ "title" + " text, "
				+ "version_name" + " text, "
				+ "version_code" + " int, "
				+ "url" + " text, "
				+ "app_url" + " text, "
				+ "app_icon_url" + " text, "
				+ "app_icon_dest_path" + " text, "
				+ "file_length" + " int, "
				+ "game_type tinyint, "
				+ "category text, "
				+ "timestamp" + " DATETIME DEFAULT (datetime('now', 'localtime'))"
				+ ")";
		
		db.execSQL(sql);
	}
	
	private void createCacheTable(SQLiteDatabase db) {
		// The key is the pair (key, group_id), so the same key can be stored once in each group.
		String sqlStr = "CREATE TABLE IF NOT EXISTS " + "cache"
				+ " (" + "key" + " TEXT"
				+ ", " + "value" + " TEXT"
				+ ", " + "expire_time" + " DATETIME DEFAULT (datetime('now', 'localtime'))"
		        + ", " + "group_id" + " integer DEFAULT 0"
				+ ", PRIMARY KEY (key, group_id))";
		db.execSQL(sqlStr);
	}
	
	private void createIgnoreUpgradeTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + "ignore_upgrade" + "("
				+ "pkg_name" + " text primary key" 
				+ ")";
		db.execSQL(sql);
	}
	
	private void createNotificationsTable(SQLiteDatabase db) {
		// valid_start and valid_end default to 0, the same value the upgrade for versions 4 to 7
		// writes into old rows.
		String sql = "CREATE TABLE IF NOT EXISTS " + "notifications_tb" + "("
				+ "_id" + " integer primary key AUTOINCREMENT"
				+ ", " + "code" + " int "
				+ ", " + "type" + " int"
				+ ", " + "title" + " text"
			    + ", " + "content" + " text"
			    + ", " + "show_time" + " DATETIME DEFAULT (datetime('now', 'localtime'))"
			    + ", " + "url" + " text"
			    + ", " + "status" + " int DEFAULT 0"
			    + ",  " + "valid_start" + " DATETIME DEFAULT 0"
			    + ", " + "valid_end" + " DATETIME DEFAULT 0"
			    + ", " + "show_start" + " text"
			    + ", " + "show_end" + " text "
			    + ", " + "alarm_type" + " int"
				+ ")";
		db.execSQL(sql);
	}
	
	private void createNetworkMonitorAppsTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + "network_monitor_apps" + "("
				+ "pkg_name" + " text primary key"
				+ ", " + "wifi" + " int"
				+ ", " + "gprs" + " int"
				+ ", " + "start_time" + " DATETIME DEFAULT (datetime('now', 'localtime'))"
				+ ", " + "end_time" + " DATETIME DEFAULT (datetime('now', 'localtime'))"
				+ ")";
		db.execSQL(sql);
	}
	
	private void createPacketsTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + "packets" + "("
				+ "id" + " int primary key"
				+ ", " + "game_id" + " int"
				+ ", " + "pkg_name" + " text"
				+ ", " + "app_name" + " text"
				+ ", " + "packet_name" + " text"
				+ ", " + "packet_path" + " text"
				+ ", " + "app_icon_url" + " text"
				+ ", " + "packet_bytes" + " int DEFAULT 0"
				+ ")";
		db.execSQL(sql);
	}
	
	private void createPacketsCacheTable(SQLiteDatabase db) {
		// Has the same columns as the packets table.
		String sql = "CREATE TABLE IF NOT EXISTS " + "packets_cache" + "("
				+ "id" + " int primary key"
				+ ", " + "game_id" + " int"
				+ ", " + "pkg_name" + " text"
				+ ", " + "app_name" + " text"
				+ ", " + "packet_name" + " text"
				+ ", " + "packet_path" + " text"
				+ ", " + "app_icon_url" + " text"
				+ ", " + "packet_bytes" + " int DEFAULT 0"
				+ ")";
		db.execSQL(sql);
	}

	private void createMyGiftsTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + "my_gifts" + "("
				+ "_id" + " integer primary key AUTOINCREMENT"
				+ ", " + "gift_id" + " long"
				+ ", " + "game_id" + " int"
				+ ", " + "package_name" + " text"
				+ ", " + "gift_code" + " text"
				+ ", " + "pickup_type" + " int DEFAULT 0"
				+ ", " + "is_transfer" + " int DEFAULT 0"
				+ ", " + "is_multi" + " int DEFAULT 0"
				+ ", " + "title" + " text"
				+ ", " + "summary" + " text"
				+ ", " + "icon_url" + " text"
				+ ", " + "icon_dest_path" + " text"
				+ ", " + "expired" + " int DEFAULT 0"
				+ ", " + "valid_time_begin" + " long"
				+ ", " + "valid_time_end" + " long"
				+ ")";
		db.execSQL(sql);
	}

	private void createBookGiftsTable(SQLiteDatabase db) {
		// BookGiftDao reads these columns by position, from _id at 0 to get_gift_time at 9, so new
		// columns belong at the end. long is not an SQLite type keyword; under SQLite's affinity
		// rules it gives NUMERIC affinity.
		String sql = "CREATE TABLE IF NOT EXISTS " + "book_gifts" + "("
				+ "_id" + " integer primary key AUTOINCREMENT"
				+ ", " + "gift_id" + " long"
				+ ", " + "game_id" + " int"
				+ ", " + "package_name" + " text"
				+ ", " + "title" + " text"
				+ ", " + "summary" + " text"
				+ ", " + "icon_url" + " text"
				+ ", " + "icon_dest_path" + " text"
				+ ", " + "expired" + " int DEFAULT 0"
				+ ", " + "get_gift_time" + " long"
				+ ")";
		db.execSQL(sql);
	}

	private void createInterestedGameTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + "interested_game" + "("
				+ "_id" + " integer primary key AUTOINCREMENT"
				+ ", " + "game_id" + " int"
				+ ", " + "package_name" + " text"
				+ ", " + "title" + " text"
				+ ", " + "summary" + " text"
				+ ", " + "icon_url" + " text"
				+ ", " + "icon_dest_path" + " text"
				+ ", " + "uc_id" + " int DEFAULT 0"
				+ ")";
		db.execSQL(sql);
	}

	private void createNetGameNotificationTable(SQLiteDatabase db) {
		// Once createTargetIdUniqueIndex has run, the combination of target_id, alarm_type and
		// uc_id must be unique.
		String sql = "CREATE TABLE IF NOT EXISTS " + "net_game_notification" + "("
				+ "_id" + " integer primary key AUTOINCREMENT"
				+ ", " + "game_id" + " int"
				+ ", " + "target_id" + " long"
				+ ", " + "alarm_type" + " int"
				+ ", " + "title" + " text"
				+ ", " + "content" + " text"
				+ ", " + "get_gift_time" + " long"
				+ ", " + "url" + " text"
				+ ", " + "status" + " int DEFAULT 0"
				+ ", " + "valid_start" + " long"
				+ ", " + "valid_end" + " long"
				+ ", " + "show_start" + " text"
				+ ", " + "show_end" + " text"
				+ ", " + "uc_id" + " int DEFAULT 0"
				+ ", " + "type_id" + " text"
				+ ")";
		db.execSQL(sql);
	}
	
	private void createCommentTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + "comment" + "("
				+ "_id" + " integer primary key AUTOINCREMENT"
				+ ", " + "game_id" + " int"
				+ "," + "comment" + " text"
				+ "," + "rating" + " int"
				+ "," + "comment_time" + " long"
				+ ")";
		db.execSQL(sql);
	}
	
	private void createRecentVisitForumTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + "recent_visit_forum" + "("
				+ "_id" + " integer primary key AUTOINCREMENT"
				+ ", " + "fid" + " int"
				+ ", " + "game_id" + " int"
				+ ", " + "visit_time" + " long"
				+ ")";
		db.execSQL(sql);
	}
	
	private void createTargetIdUniqueIndex(SQLiteDatabase db) {
		// The index is committed only when setTransactionSuccessful is reached; if the CREATE
		// throws, endTransaction rolls it back. Inside onCreate or onUpgrade, this transaction
		// nests in the helper's own.
		db.beginTransaction();
		try {
			String sql = "CREATE UNIQUE INDEX IF NOT EXISTS " +
					"unique_index_target_id ON " + "net_game_notification" +
					" (" + "target_id" + ", " + "alarm_type" +
					", " + "uc_id" + ")";
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Keeps only the lowest _id for each (target_id, alarm_type, uc_id). For example, with ids 3,
	 * 7 and 9 sharing all three values, 7 and 9 are deleted. GROUP BY puts NULLs in one group, so
	 * rows with NULL in those columns also count as duplicates of each other.
	 */
	private void deleteDuplicateNotifications(SQLiteDatabase db) {
		String sql = "delete from " + "net_game_notification" +
			" where _id not in(" +
			" select min(_id) from " + "net_game_notification" +
			" group by " + "target_id" +
			", " + "alarm_type" + ", " + "uc_id" + " );";
		db.execSQL(sql);
	}

    private void createForumReadMemoryTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + "forum_read_memory_tb" + "("
                + "tid" + " int primary key"
                + ", " + "pid" + " int"
                + ", " + "top" + " int"
                + ", " + "last_time" + " long"
            + ", " + "uc_id" + " int DEFAULT 0"
            + ", " + "has_next_page" + " int DEFAULT 0" + ")";
		db.execSQL(sql);
	}

	private void createGroupNotificationTable(SQLiteDatabase db) {
		// id is declared exactly as INTEGER PRIMARY KEY, so it is the rowid, and an insert without
		// it gets the next rowid.
		String sql = "CREATE TABLE IF NOT EXISTS " + "group_notification" + " ("
				+ "id" + " INTEGER PRIMARY KEY"
				+ ", " + "ucid" + " INT"
				+ ", " + "group_id" + " INT"
				+ ", " + "group_name" + " TEXT"
				+ ", " + "user_id" + " INT"
				+ ", " + "user_name" + " TEXT"
				+ ", " + "type" + " TINYINT"
				+ ", " + "sub_type" + " TINYINT"
				+ ", " + "logo_url" + " TEXT"
				+ ", " + "title" + " TEXT"
				+ ", " + "text" + " TEXT"
				+ ", " + "extra_text" + " TEXT"
				+ ", " + "handler_id" + " INT"
				+ ", " + "handler_name" + " TEXT"
				+ ", " + "state" + " TINYINT"
				+ ", " + "notification_time" + " DATETIME"
				+ ", " + "apply_msg_id" + " TEXT"
				+ ", " + "group_type" + " INT"
				+ ", " + "is_new_record" + " TINYINT"
				+ ", " + "tips" + " TEXT"
				+ ")";
		db.execSQL(sql);
	}
	private void createStrangerTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		// The unique constraint allows only one row per (mine, ucid) pair.
		sql.append("CREATE TABLE IF NOT EXISTS ").append("stranger")
			.append("(").append("id").append(" INTEGER PRIMARY KEY").append(",")
			.append("mine").append(" long,")
			.append("ucid").append(" long,")
			.append("origin").append(" TEXT,")
			.append("is_readed").append(" TINYINT DEFAULT 0,")
			.append("is_accepted").append(" TINYINT DEFAULT 0,")
			.append("is_requester").append(" TINYINT DEFAULT 1,")
			.append("logo_url").append(" TEXT,")
			.append("nickname").append(" TEXT,")
			.append("unique(").append("mine").append(", ").append("ucid").append(")")
			.append(")");
		db.execSQL(sql.toString());
	}
	private void createFriendMessageTable(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		// Unlike stranger, this table declares no uniqueness beyond id, so the same message can be
		// stored more than once.
		sql.append("CREATE TABLE IF NOT EXISTS ").append("friend_message")
			.append("(").append("id").append(" INTEGER PRIMARY KEY").append(",")
			.append("mine").append(" long,")
			.append("from_id").append(" long,")
			.append("to_id").append(" long,")
			.append("msg").append(" TEXT,")
			.append("timestamp").append(" long")
			.append(")");
		db.execSQL(sql.toString());
	}
}
