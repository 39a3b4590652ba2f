/*
 * Keeps group notifications for each UC account in the group_notification table of the shared app
 * database. saveNotification either refreshes an existing application notification in place or
 * inserts a new row, and writes the row id back into the notification's sequence field;
 * updateState later uses that sequence to address the row. Rows saved through saveNotification get
 * is_new_record set to 1, and clearNewRecords resets the flag. queryNotifications reads one
 * account's rows newest first by notification_time, filling sequence from the id column.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.List;

public class GroupNotificationDao extends DatabaseAccessor {

	/**
	 * Protected, so instances can be created only within this package or by subclasses.
	 */
	protected GroupNotificationDao() {
		super(BrivoViaDatabase.getInstance(BrivoViaClientApplication
				.getAppInstance()));
	}

	/**
	 * 保存本地通知内容到数据库
	 * 
	 * @param ucid
	 *            : 通知接收者，即当前UC账号
	 * @param groupNotification
	 *            : 要保存到数据库的通知，成功后会更新其序号
	 * @return : 更新已有记录时返回false，其余情况返回true
	 */
	public boolean saveNotification(int ucid,
			GroupNotification groupNotification) {
		// One cursor variable serves both the lookup query and the rowid query; the finally block
		// closes whichever is held last.
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getWritableDb();

			// Only notifications carrying an applyMsgId are checked against existing rows; the
			// rest always go to the insert below. The lookup matches on account, group, user and
			// type 1, not on the notification's own type.
			if (TextUtils.isEmpty(groupNotification.applyMsgId) == false) {
				// 判断该通知是否已经存在，分情况处理
				String sql = "SELECT id, is_new_record FROM group_notification WHERE "
						+ "ucid=? AND group_id=? AND user_id=? AND type=?";

				cursor = db.rawQuery(sql,
						new String[] { String.valueOf(ucid),
								String.valueOf(groupNotification.groupId),
								String.valueOf(groupNotification.userId),
								String.valueOf(1) });

				// On a match the existing id becomes the sequence, the row's other fields are
				// overwritten and is_new_record is set back to 1; ucid, group_id, user_id and type
				// keep their stored values.
				if (cursor.moveToNext()) {
					// 如果记录已经存在，更新记录的内容，但不新增记录
					groupNotification.sequence = cursor.getInt(0);
					cursor.close();

					sql = "UPDATE group_notification SET group_name=?, user_name=?, sub_type=?, logo_url=?, "
							+ "title=?, text=?, extra_text=?, handler_id=?, handler_name=?, state=?, notification_time=?, "
							+ "group_type=?, apply_msg_id=?, is_new_record=1, tips=? WHERE id=?";

					db.execSQL(
							sql,
							new Object[] { groupNotification.groupName,
									groupNotification.userName,
									groupNotification.subType,
									groupNotification.logoUrl,
									groupNotification.title,
									groupNotification.text,
									groupNotification.extraText,
									groupNotification.handlerId,
									groupNotification.handlerName,
									groupNotification.valid,
									groupNotification.notificationTime,
									groupNotification.groupType,
									groupNotification.applyMsgId,
									groupNotification.tips,
									groupNotification.sequence });

					// 非新增记录，直接退出
					return false;
				}
			}

			// Reached for new notifications and for those whose applyMsgId is null or empty.
			// Column list and value array follow the same order; group_type comes after
			// apply_msg_id here but before it in the update above, so each pair must be edited
			// together.
			String sql = "INSERT INTO group_notification (ucid, group_id, group_name, user_id, user_name, type, "
					+ "sub_type, logo_url, title, text, extra_text, handler_id, handler_name, state, "
					+ "notification_time, apply_msg_id, group_type, is_new_record, tips) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			db.execSQL(
					sql,
					new Object[] { ucid, groupNotification.groupId,
							groupNotification.groupName,
							groupNotification.userId,
							groupNotification.userName, groupNotification.type,
							groupNotification.subType,
							groupNotification.logoUrl,
							groupNotification.title, groupNotification.text,
							groupNotification.extraText,
							groupNotification.handlerId,
							groupNotification.handlerName,
							groupNotification.valid,
							groupNotification.notificationTime,
							groupNotification.applyMsgId,
							groupNotification.groupType, 1, groupNotification.tips });

			// last_insert_rowid belongs to the connection, so it is read on the same db straight
			// after the insert to get this row's id.
			cursor = db.rawQuery("SELECT last_insert_rowid()", null);

			// 成功插入数据到数据库，把rowid保存到对应的通知的序号
			if (cursor.moveToFirst()) {
				groupNotification.sequence = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached on the insert path and also after a caught exception, so a true result does not
		// by itself mean a row was written.
		return true;
	}

	/**
	 * 清除所有通知新记录的标识
	 */
	public void clearNewRecords() {
		try {
			SQLiteDatabase db = getWritableDb();

			String sql = "UPDATE group_notification SET is_new_record=0";
			// No WHERE clause, so the flag is cleared for every account, not only the current one.
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新通知处理状态
	 */
	public void updateState(GroupNotification groupNotification) {
		// Relies on sequence holding the row id, as set by saveNotification or queryNotifications;
		// a notification that was never saved or read keeps whatever sequence it already had.
		try {
			SQLiteDatabase db = getWritableDb();
			
			String sql = "UPDATE group_notification SET state=?, handler_id=?, handler_name=? " +
							"WHERE id=?";
			
			// The valid field is the value stored in the state column.
			db.execSQL(sql, new Object[] {
					groupNotification.valid,
					groupNotification.handlerId,
					groupNotification.handlerName,
					groupNotification.sequence
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询某个用户的系统通知，按时间从晚到早排序
	 */
	public List<GroupNotification> queryNotifications(int uid) {
		// uid is compared with the ucid column, the receiving account. Returns an empty list when
		// nothing matches or the query fails, keeping any rows read before a failure.
		List<GroupNotification> list = new ArrayList<GroupNotification>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDb();

			String sql = "SELECT id, group_id, group_name, user_id, user_name, "
					+ "type, sub_type, title, logo_url, "
					+ "text, extra_text, handler_id, handler_name, state, "
					+ "notification_time, apply_msg_id, group_type, tips "
					+ "FROM group_notification WHERE ucid=" + uid
					+ " ORDER BY notification_time DESC";

			cursor = db.rawQuery(sql, null);

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					GroupNotification groupNotification = new GroupNotification();

					// Positions follow the SELECT list, where title (7) comes before logo_url (8),
					// so the list and these reads must change together.
					groupNotification.sequence = cursor.getInt(0);
					groupNotification.groupId = cursor.getLong(1);
					groupNotification.groupName = cursor.getString(2);
					groupNotification.userId = cursor.getInt(3);
					groupNotification.userName = cursor.getString(4);
					groupNotification.type = cursor.getInt(5);
					groupNotification.subType = cursor.getInt(6);
					groupNotification.title = cursor.getString(7);
					groupNotification.logoUrl = cursor.getString(8);
					groupNotification.text = cursor.getString(9);
					groupNotification.extraText = cursor.getString(10);
					groupNotification.handlerId = cursor.getInt(11);
					groupNotification.handlerName = cursor.getString(12);
					groupNotification.valid = cursor.getInt(13);
					groupNotification.notificationTime = cursor.getString(14);
					groupNotification.applyMsgId = cursor.getString(15);
					groupNotification.groupType = cursor.getInt(16);
					groupNotification.tips = cursor.getString(17);

					list.add(groupNotification);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
}
