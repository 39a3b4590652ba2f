package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * The last comment the user sent on each game (comment table): the record's endIndex is the game
 * id, label the text, level the stars and timestamp the time.
 */
public class CommentStore extends DatabaseAccessor {

	private CommentStore() {
		super(BrivoViaDatabase.getInstance(BrivoViaClientApplication.getAppInstance()));
	}

	public RangeRecord loadRecord(int gameId) {
		Cursor c = null;
		try {
			c = getReadableDb().query("comment", new String[] { "game_id", "comment", "rating", "comment_time" },
					"game_id=?", new String[] { String.valueOf(gameId) }, null, null, "comment_time DESC");
			if (c.moveToFirst()) {
				RangeRecord record = new RangeRecord();
				record.endIndex = c.getInt(0);
				record.label = c.getString(1);
				record.level = c.getInt(2);
				record.timestamp = c.getLong(3);
				return record;
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	public void saveRecord(RangeRecord record) {
		getWritableDb().delete("comment", "game_id=?", new String[] { String.valueOf(record.endIndex) });
		ContentValues v = new ContentValues();
		v.put("game_id", record.endIndex);
		v.put("comment", record.label);
		v.put("rating", record.level);
		v.put("comment_time", record.timestamp);
		getWritableDb().insert("comment", null, v);
	}
}
