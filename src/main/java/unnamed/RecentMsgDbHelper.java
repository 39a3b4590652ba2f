/*
 * Opens the SQLite database holding the recent_received_msg table through one lazily created
 * shared instance bound to SdkConfig.appContext.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecentMsgDbHelper extends SQLiteOpenHelper {
	/**
	 * Read only when the instance is constructed, so changing it after the first getInstance call
	 * has no effect on that instance.
	 */
	public static String DATABASE_NAME = "ninegameim.db";

	public RecentMsgDbHelper(final Context context) {
		super(context, DATABASE_NAME, null, 100);
	}

	private static RecentMsgDbHelper instance;

	/**
	 * Double-checked locking creates the instance once; SdkConfig.appContext must be set before
	 * the first call.
	 */
	public static RecentMsgDbHelper getInstance() {
		if (instance == null) {
			synchronized (RecentMsgDbHelper.class) {
				if (instance == null) {
					instance = new RecentMsgDbHelper(SdkConfig.appContext);
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// Runs only when the database file is first created. The composite primary key keeps one
		// row per category, sender and receiver, so a second insert with the same three values
		// conflicts.
		db.execSQL(
			"CREATE TABLE IF NOT EXISTS recent_received_msg(" +
			"msg_category int, " +
			"sender_id long, " +
			"receiver_id long, " +
			"sender_name text, " +
			"content text, " +
			"icon_url text, " +
			"last_update_time DATETIME, " +
			"unread_count int, " +
			"flags int, " +
			"msg_index int, " +
			"msg_flag long, " +
			"msg_title text, " +
			"msg_uid int, " +
			"primary key (msg_category, sender_id, receiver_id))");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}
}
