package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices with an alarm (booked gifts, followed games' events) in the net_game_notification table.
 */
public class GiftDao extends DatabaseAccessor {

	private static final String TABLE = "net_game_notification";

	private GiftDao() {
		super(BrivoViaDatabase.getInstance(BrivoViaClientApplication.getAppInstance()));
	}

	private static ContentValues toValues(NetGameNotificationInfo info) {
		ContentValues v = new ContentValues();
		v.put("game_id", info.gameId);
		v.put("target_id", info.targetId);
		v.put("alarm_type", info.alarmType);
		v.put("title", info.title);
		v.put("content", info.content);
		v.put("get_gift_time", info.getGiftTime);
		v.put("url", info.url);
		v.put("status", info.status);
		v.put("valid_start", info.validStart);
		v.put("valid_end", info.validEnd);
		v.put("show_start", info.showStart);
		v.put("show_end", info.showEnd);
		v.put("uc_id", info.ucId);
		v.put("type_id", info.typeId);
		return v;
	}

	public List<NetGameNotificationInfo> query(String where, String[] args, String orderBy) {
		List<NetGameNotificationInfo> list = new ArrayList<NetGameNotificationInfo>();
		Cursor c = null;
		try {
			c = getReadableDb().query(TABLE, new String[] { "_id", "game_id", "target_id", "alarm_type", "title",
					"content", "get_gift_time", "url", "status", "valid_start", "valid_end", "show_start", "show_end",
					"uc_id", "type_id" }, where, args, null, null, orderBy != null ? orderBy : "_id");
			while (c.moveToNext()) {
				NetGameNotificationInfo info = new NetGameNotificationInfo();
				info.id = c.getInt(0);
				info.gameId = c.getInt(1);
				info.targetId = c.getLong(2);
				info.alarmType = c.getInt(3);
				info.title = c.getString(4);
				info.content = c.getString(5);
				info.getGiftTime = c.getLong(6);
				info.url = c.getString(7);
				info.status = c.getInt(8);
				info.validStart = c.getLong(9);
				info.validEnd = c.getLong(10);
				info.showStart = c.getString(11);
				info.showEnd = c.getString(12);
				info.ucId = c.getInt(13);
				info.typeId = c.getString(14);
				list.add(info);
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

	private NetGameNotificationInfo queryOne(String where, String[] args) {
		List<NetGameNotificationInfo> list = query(where, args, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public long insertNotification(NetGameNotificationInfo info) {
		return getWritableDb().insert(TABLE, null, toValues(info));
	}

	public void saveAll(List<NetGameNotificationInfo> infos) {
		for (NetGameNotificationInfo info : infos) {
			insertNotification(info);
		}
	}

	public NetGameNotificationInfo getById(int id) {
		return queryOne("_id=?", new String[] { String.valueOf(id) });
	}

	public int deleteById(int id) {
		return getWritableDb().delete(TABLE, "_id=?", new String[] { String.valueOf(id) });
	}

	public NetGameNotificationInfo queryInsertedNotification(int gameId, long targetId, int alarmType, long getGiftTime,
			String title) {
		return queryOne("game_id=? AND target_id=? AND alarm_type=? AND get_gift_time=? AND title=?",
				new String[] { String.valueOf(gameId), String.valueOf(targetId), String.valueOf(alarmType),
						String.valueOf(getGiftTime), String.valueOf(title) });
	}

	public NetGameNotificationInfo queryNotification(long targetId, int alarmType) {
		return queryOne("target_id=? AND alarm_type=?", new String[] { String.valueOf(targetId), String.valueOf(alarmType) });
	}

	public List<NetGameNotificationInfo> queryNotifications(long targetId, int alarmType) {
		return query("target_id=? AND alarm_type=?", new String[] { String.valueOf(targetId), String.valueOf(alarmType) }, null);
	}

	public int updateNotification(ContentValues values, long targetId, int alarmType) {
		return getWritableDb().update(TABLE, values, "target_id=? AND alarm_type=?",
				new String[] { String.valueOf(targetId), String.valueOf(alarmType) });
	}

	public int deleteNotifications(long targetId, int alarmType) {
		return getWritableDb().delete(TABLE, "target_id=? AND alarm_type=?",
				new String[] { String.valueOf(targetId), String.valueOf(alarmType) });
	}

	/**
	 * The not yet shown notices (status 0) of a user with this alarm type.
	 */
	public List<NetGameNotificationInfo> queryByUser(int ucId, int alarmType) {
		return query("uc_id=? AND alarm_type=? AND status=0", new String[] { String.valueOf(ucId), String.valueOf(alarmType) }, null);
	}

	/**
	 * Marks the notices of these targets ("12,34") as done (status 1), so they are not shown.
	 */
	public int updateDisplayState(String targetIds, int alarmType) {
		String[] ids = targetIds.split(",");
		StringBuilder in = new StringBuilder();
		String[] args = new String[ids.length + 1];
		for (int i = 0; i < ids.length; i++) {
			in.append(i == 0 ? "?" : ",?");
			args[i] = ids[i].trim();
		}
		args[ids.length] = String.valueOf(alarmType);
		ContentValues v = new ContentValues();
		v.put("status", 1);
		return getWritableDb().update(TABLE, v, "target_id IN (" + in + ") AND alarm_type=?", args);
	}

	public int count() {
		return query(null, null, null).size();
	}

	public int countByTarget(long targetId, int alarmType) {
		return queryNotifications(targetId, alarmType).size();
	}
}
