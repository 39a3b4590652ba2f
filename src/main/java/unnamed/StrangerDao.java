/*
 * Keeps per-account stranger records in the stranger table, with each row keyed by the owning
 * account id in mine plus the other user's ucid. saveStranger combines update and insert into an
 * upsert. The other methods update single fields, delete, list by filter or count unread rows. The
 * three list queries share one column order, which cursorToStranger maps by index. Every method
 * catches all exceptions, prints the trace and returns -1, an empty or partial list, or nothing.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;
import cn.brivovia.im.biz.friend.model.pojo.StrangerInfo;

import java.util.ArrayList;
import java.util.List;

public class StrangerDao extends DatabaseAccessor {

	protected StrangerDao() {
		super(BrivoViaDatabase.getInstance(BrivoViaClientApplication
				.getAppInstance()));
	}

	/**
	 * Upsert that updates first and inserts only when the update matched no row (0) or failed
	 * (-1). The result is either an updated-row count or a new row id. Both are positive on
	 * success, and -1 means the insert failed as well.
	 */
	public int saveStranger(long ucid, StrangerInfo stranger,
			boolean updateRequester) {
		int result = this.updateStranger(ucid, stranger, updateRequester);
		if (result < 1) {
			result = this.insertStranger(ucid, stranger);
		}
		return result;
	}

	/**
	 * Writes every column of a new row, including origin and is_accepted, which updateStranger
	 * never touches. Returns the row id truncated to int, or -1 on error.
	 */
	public int insertStranger(long ucid, StrangerInfo stranger) {
		Cursor cursor = null;
		int id = -1;
		try {
			SQLiteDatabase database = getWritableDb();
			ContentValues values = new ContentValues();
			values.put("mine", ucid);
			values.put("ucid", stranger.getUcid());
			values.put("origin", stranger.getOrigin());
			values.put("is_readed", stranger.isReaded);
			values.put("is_accepted", stranger.isAccepted);
			values.put("is_requester", stranger.isRequester);
			values.put("logo_url", stranger.getLogoUrl());
			values.put("nickname", stranger.getName());
			id = (int) database.insert("stranger", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return id;
	}

	/**
	 * Refreshes read state, logo and nickname on the row that matches mineUcid and the stranger's
	 * ucid. is_requester is written only when updateRequester is true, and origin and is_accepted
	 * are left alone. Returns the number of rows changed, or 0 when nothing matches.
	 */
	public int updateStranger(long mineUcid, StrangerInfo stranger,
			boolean updateRequester) {
		Cursor cursor = null;
		int count = -1;
		try {
			SQLiteDatabase database = getWritableDb();
			ContentValues values = new ContentValues();
			values.put("is_readed", stranger.isReaded);
			values.put("logo_url", stranger.getLogoUrl());
			values.put("nickname", stranger.getName());
			if (updateRequester) {
				values.put("is_requester", stranger.isRequester);
			}
			// The column array and the value array are paired by position, mine first and ucid
			// second.
			count = database.update("stranger", values,
					buildEqualsSelection(new String[] { "mine", "ucid" }),
					toStringArray(new long[] { mineUcid, stranger.getUcid() }));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Copies only logo and nickname from a BaseUserInfo onto an existing row. It never inserts, so
	 * it returns 0 when the stranger is not stored.
	 */
	public int updateStrangerProfile(long mineUcid, BaseUserInfo user) {
		Cursor cursor = null;
		int count = -1;
		try {
			SQLiteDatabase database = getWritableDb();
			ContentValues values = new ContentValues();
			values.put("logo_url", user.getLogoUrl());
			values.put("nickname", user.getName());
			count = database.update("stranger", values,
					buildEqualsSelection(new String[] { "mine", "ucid" }),
					toStringArray(new long[] { mineUcid, user.getUcid() }));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Writes only is_readed, taken from the given stranger.
	 */
	public int updateReadState(long mineUcid, StrangerInfo stranger) {
		Cursor cursor = null;
		int count = -1;
		try {
			SQLiteDatabase database = getWritableDb();
			ContentValues values = new ContentValues();
			values.put("is_readed", stranger.isReaded);
			count = database.update("stranger", values,
					buildEqualsSelection(new String[] { "mine", "ucid" }),
					toStringArray(new long[] { mineUcid, stranger.getUcid() }));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Stores accept as 1 or 0, the integer that listStrangersByAccepted filters on.
	 */
	public int updateAcceptState(long mineUcid, long strangerId, boolean accept) {
		Cursor cursor = null;
		int count = -1;
		try {
			SQLiteDatabase database = getWritableDb();
			ContentValues values = new ContentValues();
			values.put("is_accepted", accept ? 1 : 0);
			count = database.update("stranger", values,
					buildEqualsSelection(new String[] { "mine", "ucid" }),
					toStringArray(new long[] { mineUcid, strangerId }));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * Binds the two ids as arguments through execSQL, which reports neither the number of rows
	 * removed nor a failure to the caller.
	 */
	public void deleteStranger(long mineUcid, long ucid) {
		try {
			SQLiteDatabase database = getWritableDb();
			database.execSQL("DELETE FROM stranger WHERE mine=? AND ucid=?",
					new Object[] { mineUcid, ucid });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns every stranger of mineUcid whose is_accepted equals the given integer, for example 1
	 * for rows set accepted by updateAcceptState. No ORDER BY is used.
	 */
	public List<StrangerInfo> listStrangersByAccepted(long mineUcid,
			int isAccepted) {
		Cursor cursor = null;
		List<StrangerInfo> list = new ArrayList<StrangerInfo>();
		try {
			StringBuilder sql = new StringBuilder();
			// Selects id first and then the seven fields in the order cursorToStranger reads them.
			// All three list queries must keep this order.
			sql.append("SELECT ").append("id ").append(",")
					.append("ucid").append(",")
					.append("origin").append(",")
					.append("is_readed").append(",")
					.append("is_accepted").append(",")
					.append("is_requester").append(",")
					.append("logo_url").append(",")
					.append("nickname").append(" FROM ")
					.append("stranger").append(" WHERE ")
					.append("mine").append("=").append(mineUcid)
					.append(" AND ").append("is_accepted")
					.append("=").append(isAccepted);
			cursor = getReadableDb().rawQuery(sql.toString(), null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					list.add(this.cursorToStranger(cursor));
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

	/**
	 * Returns every row that matches both mineUcid and ucid, as a list rather than a single
	 * object.
	 */
	public List<StrangerInfo> listStrangersByUcid(long mineUcid, long ucid) {
		Cursor cursor = null;
		List<StrangerInfo> list = new ArrayList<StrangerInfo>();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ").append("id ").append(",")
					.append("ucid").append(",")
					.append("origin").append(",")
					.append("is_readed").append(",")
					.append("is_accepted").append(",")
					.append("is_requester").append(",")
					.append("logo_url").append(",")
					.append("nickname").append(" FROM ")
					.append("stranger").append(" WHERE ")
					.append("mine").append("=").append(mineUcid)
					.append(" AND ").append("ucid").append("=")
					.append(ucid);
			cursor = getReadableDb().rawQuery(sql.toString(), null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					list.add(this.cursorToStranger(cursor));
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

	/**
	 * Returns every stranger row owned by mineUcid, with no further filter.
	 */
	public List<StrangerInfo> listStrangers(long mineUcid) {
		Cursor cursor = null;
		List<StrangerInfo> list = new ArrayList<StrangerInfo>();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT ").append("id ").append(",")
					.append("ucid").append(",")
					.append("origin").append(",")
					.append("is_readed").append(",")
					.append("is_accepted").append(",")
					.append("is_requester").append(",")
					.append("logo_url").append(",")
					.append("nickname").append(" FROM ")
					.append("stranger").append(" WHERE ")
					.append("mine").append("=").append(mineUcid);
			cursor = getReadableDb().rawQuery(sql.toString(), null);
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					list.add(this.cursorToStranger(cursor));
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

	/**
	 * Counts the rows of mineUcid whose is_readed equals 0, binding both values as strings.
	 * Returns 0 when there are none and -1 if the query throws.
	 */
	public int countUnreadStrangers(long mineUcid) {
		int result = -1;
		Cursor cursor = null;
		try {
			cursor = getReadableDb().rawQuery(
					"SELECT COUNT(*) FROM stranger WHERE mine=? AND is_readed= ?",
					new String[] { String.valueOf(mineUcid), String.valueOf(0) });
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Maps by position: index 0 (id) is skipped, and indexes 1 to 7 fill ucid through name, so it
	 * fits only the SELECT lists above. Returns null only for a null cursor.
	 */
	protected StrangerInfo cursorToStranger(Cursor cursor) {
		StrangerInfo stranger = null;
		if (null != cursor) {
			stranger = new StrangerInfo();
			stranger.setUcid(cursor.getLong(1));
			stranger.setOrigin(cursor.getString(2));
			stranger.setReaded(cursor.getInt(3));
			stranger.setAccepted(cursor.getInt(4));
			stranger.setRequester(cursor.getInt(5));
			stranger.setLogoUrl(cursor.getString(6));
			stranger.setName(cursor.getString(7));
		}
		return stranger;
	}
}
