package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored debug-log packets, through the provider's debuglog table (like StatClient for stats).
 */
public class StatRecordDao {
	public static final Uri CONTENT_URI = Uri.parse("content://app.velritia.cn.privider/debuglog");

	private final Context context;

	private StatRecordDao() {
		context = BrivoViaClientApplication.getAppInstance();
	}

	public void insert(ChunkPacket packet) {
		try {
			ContentValues values = new ContentValues();
			values.put("data", packet.data);
			values.put("priority", packet.priority);
			values.put("insert_time", packet.insertTime);
			values.put("extend1", packet.extend1);
			values.put("extend2", packet.extend2);
			context.getContentResolver().insert(CONTENT_URI, values);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/** every stored packet; sequenceId is the row id */
	public List<ChunkPacket> loadAll() {
		List<ChunkPacket> result = new ArrayList<ChunkPacket>();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(CONTENT_URI,
					new String[] { "_id", "data", "priority", "insert_time", "extend1", "extend2" }, null, null, null);
			while (c != null && c.moveToNext()) {
				result.add(new ChunkPacket(c.getLong(0), c.getBlob(1), c.getInt(2), c.getLong(3), c.getInt(4),
						c.getString(5)));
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

	/** ids as "(3,7)" */
	public int deleteByIds(String ids) {
		String[] args = ids.replace("(", "").replace(")", "").split(",");
		StringBuilder where = new StringBuilder("_id in (");
		for (int i = 0; i < args.length; i++) {
			args[i] = args[i].trim();
			where.append(i == 0 ? "?" : ",?");
		}
		where.append(')');
		try {
			return context.getContentResolver().delete(CONTENT_URI, where.toString(), args);
		} catch (Exception e) {
			Logger.logException(e);
			return 0;
		}
	}

	/** drops packets stored before time */
	public int deleteBefore(long time) {
		try {
			return context.getContentResolver().delete(CONTENT_URI, "insert_time<?", new String[] { String.valueOf(time) });
		} catch (Exception e) {
			Logger.logException(e);
			return 0;
		}
	}

	public int clear() {
		try {
			return context.getContentResolver().delete(CONTENT_URI, null, null);
		} catch (Exception e) {
			Logger.logException(e);
			return 0;
		}
	}
}
