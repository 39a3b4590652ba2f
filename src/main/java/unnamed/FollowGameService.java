package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.InterestedGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The followed games of each user (interested_game table; a user is keyed by uc_id, 0 when not
 * signed in).
 */
public class FollowGameService extends DatabaseAccessor {

	private static final String TABLE = "interested_game";

	private FollowGameService() {
		super(BrivoViaDatabase.getInstance(BrivoViaClientApplication.getAppInstance()));
	}

	private ArrayList<InterestedGame> query(String where, String[] args) {
		ArrayList<InterestedGame> list = new ArrayList<InterestedGame>();
		Cursor c = null;
		try {
			c = getReadableDb().query(TABLE, new String[] { "game_id", "package_name", "title", "summary", "icon_url",
					"uc_id" }, where, args, null, null, "_id");
			while (c.moveToNext()) {
				InterestedGame game = new InterestedGame();
				game.gameId = c.getInt(0);
				game.packageName = c.getString(1);
				game.gameName = c.getString(2);
				game.summary = c.getString(3);
				game.logourl = c.getString(4);
				game.ucId = c.getInt(5);
				game.isFollow = true;
				list.add(game);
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

	private static String placeholders(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	public long insert(InterestedGame game) {
		ContentValues v = new ContentValues();
		v.put("game_id", game.gameId);
		v.put("package_name", game.packageName);
		v.put("title", game.gameName);
		v.put("summary", game.summary);
		v.put("icon_url", game.logourl);
		v.put("uc_id", game.ucId);
		return getWritableDb().insert(TABLE, null, v);
	}

	public void insertAll(List<InterestedGame> games) {
		for (InterestedGame game : games) {
			insert(game);
		}
	}

	public int updateById(ContentValues values, int gameId) {
		return getWritableDb().update(TABLE, values, "game_id=?", new String[] { String.valueOf(gameId) });
	}

	public ArrayList<InterestedGame> queryAll() {
		return query(null, null);
	}

	public ArrayList<InterestedGame> queryByKey(String ucId) {
		return query("uc_id=?", new String[] { ucId });
	}

	public ArrayList<InterestedGame> queryByUcIdAndGameId(String ucId, String gameId) {
		return query("uc_id=? AND game_id=?", new String[] { ucId, gameId });
	}

	/**
	 * The signed-in user's followed games.
	 */
	public List<InterestedGame> getFollowGameList() {
		return queryByKey(String.valueOf(BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid()));
	}

	public boolean isFollowedByUser(int gameId, int ucId) {
		return !queryByUcIdAndGameId(String.valueOf(ucId), String.valueOf(gameId)).isEmpty();
	}

	/**
	 * Whether the signed-in user follows each of these games.
	 */
	public HashMap<Integer, Boolean> queryFollowStates(int[] gameIds) {
		int ucId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
		HashMap<Integer, Boolean> states = new HashMap<Integer, Boolean>();
		for (int gameId : gameIds) {
			states.put(gameId, isFollowedByUser(gameId, ucId));
		}
		return states;
	}

	public ArrayList<InterestedGame> removeByKey(String ucId) {
		ArrayList<InterestedGame> games = queryByKey(ucId);
		getWritableDb().delete(TABLE, "uc_id=?", new String[] { ucId });
		return games;
	}

	public int deleteByUcIdAndGameId(String ucId, String gameId) {
		return getWritableDb().delete(TABLE, "uc_id=? AND game_id=?", new String[] { ucId, gameId });
	}

	public int deleteByUcIdAndGameIds(String ucId, String[] gameIds) {
		String[] args = new String[gameIds.length + 1];
		args[0] = ucId;
		System.arraycopy(gameIds, 0, args, 1, gameIds.length);
		return getWritableDb().delete(TABLE, "uc_id=? AND game_id IN (" + placeholders(gameIds.length) + ")", args);
	}

	public int count() {
		return queryAll().size();
	}
}
