/*
 * Stores and reads one-to-one chat messages in the friend_message table of the shared app
 * database, with every row tied to the owning account id in the mine column. Writes use the
 * writable handle and reads use the readable one, both taken from DatabaseAccessor. Each method
 * catches every exception, prints its trace and returns a sentinel instead of propagating: -1, an
 * empty list, or the rows read before the failure.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.List;

public class FriendMessageDao extends DatabaseAccessor {

	protected FriendMessageDao() {
		super(BrivoViaDatabase.getInstance(BrivoViaClientApplication
				.getAppInstance()));
	}

	/**
	 * Inserts one message owned by ucid and returns the new row id truncated to int. With
	 * CONFLICT_IGNORE, a row that hits a constraint is skipped and the call returns -1, the same
	 * value returned after any caught exception.
	 */
	public int saveMessage(long ucid, FriendMessage friendMsg) {
		int msgId = -1;
		Cursor cursor = null;
		try {
			SQLiteDatabase database = getWritableDb();
			ContentValues values = new ContentValues();
			values.put("mine", ucid);
			values.put("from_id", friendMsg.fromId);
			values.put("to_id", friendMsg.toId);
			values.put("msg", friendMsg.msg);
			values.put("timestamp", friendMsg.timestamp);
			msgId = (int) database.insertWithOnConflict("friend_message", null,
					values, SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return msgId;
	}

	/**
	 * Deletes every message owned by myUcId in which ucId is either the sender or the receiver,
	 * which covers both directions of the conversation. Arguments bind in the order mine, from_id,
	 * to_id, so ucId appears twice in the array. Returns -1 whatever was deleted.
	 */
	public int deleteConversation(long myUcId, long ucId) {
		Cursor cursor = null;
		try {
			SQLiteDatabase database = getWritableDb();
			StringBuffer where = new StringBuffer();
			where.append("mine").append("=?")
					.append(" AND (").append("from_id")
					.append("=?").append(" OR ")
					.append("to_id").append("=?")
					.append(")");
			database.delete("friend_message", where.toString(),
					toStringArray(new long[] { myUcId, ucId, ucId }));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return -1;
	}

	/**
	 * Returns the messages owned by myUcid that were exchanged with fid, newest first. A positive
	 * pageCount caps the result, so 20 yields at most the 20 latest; zero or a negative value
	 * returns all of them.
	 */
	public List<FriendMessage> listMessages(long myUcid, long fid, int pageCount) {
		Cursor cursor = null;
		List<FriendMessage> list = new ArrayList<FriendMessage>();
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT ").append(" id,")
					.append("from_id").append(", ")
					.append("to_id").append(", ")
					.append("msg").append(",")
					.append("timestamp").append(" FROM ")
					.append("friend_message").append(" WHERE ")
					.append("mine").append("=")
					.append(myUcid).append(" AND (")
					.append("from_id").append("=")
					.append(fid).append(" OR ")
					.append("to_id").append("=")
					.append(fid).append(")").append(" order by ")
					.append("timestamp").append(" desc");
			if (pageCount > 0) {
				sql.append(" limit ").append(pageCount);
			}
			Logger.logWithTag("sqlite", sql.toString());
			cursor = getReadableDb().rawQuery(sql.toString(), null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					FriendMessage msg = new FriendMessage();
					// Indexes 0 to 4 follow the SELECT column order (id, from_id, to_id, msg,
					// timestamp), so the query and this mapping must change together.
					msg.id = cursor.getInt(0);
					msg.fromId = cursor.getLong(1);
					msg.toId = cursor.getLong(2);
					msg.msg = cursor.getString(3);
					msg.timestamp = cursor.getLong(4);
					list.add(msg);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return list;
	}
}
