/*
 * Manages a second database that holds three log-style tables with one shared layout, plus the
 * floating-window config table. A new install creates all of them at version 4. Older files are
 * brought forward by onUpgrade, which adds only the tables each earlier version lacked.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * provider 数据库主类
 */

public class ProviderDatabaseHelper extends SQLiteOpenHelper {

	public ProviderDatabaseHelper(Context context) {
		// Raising this version needs a matching new case in onUpgrade that builds whatever table
		// that step adds.
		super(context, "brivovia_provider.db", null, 4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createStatTable(db);
		createDebugLogTable(db);
		createTraceStatTable(db);
		createTraceStatTable(db);

		createFloatWindowConfigTable(db);
	}

	/**
	 * The empty override means that opening with a lower version leaves the tables alone instead
	 * of throwing.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases have no break, so each falls into the next: from version 1 all three builders
        // run, from 2 the last two run, and from 3 only the float-window one runs. Every builder
        // uses IF NOT EXISTS, so running one again does no harm.
        switch (oldVersion) {
        case 1:
            createDebugLogTable(db);
            oldVersion++;
        case 2:
            createTraceStatTable(db);
            oldVersion++;
        case 3:
            createFloatWindowConfigTable(db);
            oldVersion++;
        }
	}

	private void createStatTable(SQLiteDatabase db) {
		// stat, debuglog and tracestat share this layout: a blob payload with a priority, an
		// insert time and two extension columns.
		String sql = "CREATE TABLE IF NOT EXISTS " + "stat" + "("
				+ "_id" + " integer primary key AUTOINCREMENT"
				+ ",data blob" 
				+ ",priority int"
				+ ",insert_time long"
				+ ",extend1 int"
				+ ",extend2 text"
				+ ")";
		db.execSQL(sql);
	}
	
	/**
	 * 创建存储log日志的表
	 */
	private void createDebugLogTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + "debuglog" + "("
				+ "_id" + " integer primary key AUTOINCREMENT"
				+ ",data blob" 
				+ ",priority int"
				+ ",insert_time long"
				+ ",extend1 int"
				+ ",extend2 text"
				+ ")";
		db.execSQL(sql);
	}
	/**
	 * 创建跟踪统计表
	 */
	private void createTraceStatTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + "tracestat" + "("
				+ "_id" + " integer primary key AUTOINCREMENT"
				+ ",data blob" 
				+ ",priority int"
				+ ",insert_time long"
				+ ",extend1 int"
				+ ",extend2 text"
				+ ")";
		db.execSQL(sql);
	}

	/**
	 * 创建客户端悬浮窗配置数据表
	 */
	private void createFloatWindowConfigTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + "float_window_config"
				+ " ( "
				+ "key" + " TEXT NOT NULL,"
				+ "game_id" + " INT,"
				+ "pkg_name" + " VARCHAR(100),"
				+ "game_config_data" + " TEXT,"
				// 数据生效时间
				+ "data_effective_time" + " LONG,"
				// 数据失效时间
				+ "data_expire_time" + " LONG, "
				// 最后一次悬浮窗的位置
				+ "last_position" + " VARCHAR(20), "
				// 上次用户关闭悬浮窗的时间
				+ "last_dismiss_time" + " LONG, "
				+ "ext1" + " TEXT, "
				+ "ext2" + " TEXT, "
				+ "ext3" + " TEXT, "
				+ "PRIMARY KEY (" + "key" + ")"
				+ ")";

		db.execSQL(sql);
	}
}
