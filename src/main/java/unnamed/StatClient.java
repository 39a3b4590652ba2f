/*
 * Reads and writes stat records through the ContentResolver at CONTENT_URI, using PacketData as
 * the record type. insertStat maps PacketData fields onto the provider's columns, and queryStats
 * reads rows back by column position. The delete methods remove rows either by a list of ids or by
 * an insert_time cutoff. Every method catches and logs its own exceptions and returns -1, 0 or an
 * empty list instead of throwing.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.List;

public class StatClient {
	private Context context;
	public static final Uri CONTENT_URI = Uri.parse("content://app.velritia.cn.privider/stat");
	
	private StatClient() {
		context = BrivoViaClientApplication.getAppInstance();
	}

	public long insertStat(PacketData data) {
		long res = -1;
		try {
			ContentValues values = new ContentValues();
			// data.length is stored in the priority column, which is the column
			// queryStatsByPriority later filters on.
			values.put("data", data.data);
			values.put("priority", data.length);
			values.put("insert_time", data.time);
			values.put("extend1", data.code);
			values.put("extend2", data.message);

			Uri uri = context.getContentResolver().insert(CONTENT_URI, values);
			Logger.logFormatted("%s result: %s", "Stat#", uri);
			// A non-null Uri from the provider counts as success and gives 1. A null Uri, an
			// exception or an OutOfMemoryError leaves the result at -1.
			if(uri!=null) {
				res = 1;
			}
			return res;
		} catch (Exception e) {
			Logger.logException(e);
		} catch (OutOfMemoryError e) {
			Logger.logException(e);
		}


		return res;
	}
	
	public List<PacketData> queryStats(String selection, String[] selectionArgs) {
		List<PacketData> result = new ArrayList<PacketData>();
		Cursor c = null;
		try {
			// A null projection returns all columns, so the reads by index below assume the
			// provider's order: _id, data, priority, insert_time, extend1, extend2.
			c = context.getContentResolver().query(CONTENT_URI, null, selection, selectionArgs, null);
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					int _id = c.getInt(0);
					byte[] data = c.getBlob(1);
					int priority = c.getInt(2);
					long timestamp = c.getLong(3);
					int code = c.getInt(4);
					String message = c.getString(5);
					PacketData info = new PacketData(_id, data, priority, timestamp, code, message);
					result.add(info);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return result;
	}
	/**
	 * 获取某一等级的统计数据，priority = 1 时返回所有，否则只返回该等级的数据。
	 */
	public List<PacketData> queryStatsByPriority(int priority) {
		if(priority==1) {
			return queryStats(null, null);
		}

		// Example: priority 3 queries with the selection "priority=?" and the argument "3".
		return queryStats("priority=?", new String[]{String.valueOf(priority)});
	}
	
	/**
	 * 删除指定ID的记录
	 * ids：要删除的记录的ID(必须是调用queryStats()得到有效ID)
	 */
	public int deleteStatsByIds(String ids) {
		int result = 0;
		try {
			// ids is concatenated into the SQL text, so it must be a complete parenthesized list
			// such as "(1,2,3)". Any failure makes the method return 0.
			result = context.getContentResolver().delete(CONTENT_URI, "_id in " + ids, null);
			Logger.logFormatted("%s result: %d", "Stat#", result);
		} catch (Exception e) {
			Logger.logException(e);
			result = 0;
		}
		return result;
	}
	
	/**
	 * 删除过时的统计数据
	 * expire：插入时间早于该值的记录会被删除
	 */
	public int deleteExpiredStats(long expire) {
		int result = 0;
		try {
			StringBuilder selection = new StringBuilder();
			selection.append("insert_time");
			// Example: expire 1000 gives the selection "insert_time<1000". The value is appended
			// as a number, with no bind argument.
			selection.append('<').append(expire);
			result = context.getContentResolver().delete(CONTENT_URI, selection.toString(), null);
			Logger.logFormatted("%s result: %d", "Stat#", result);
		} catch (Exception e) {
			Logger.logException(e);
			result = 0;
		}
		return result;
	}
}
