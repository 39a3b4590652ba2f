/*
 * Reads and writes rows of the book_gifts table, turning each row into a BookGift and back. Every
 * query and write goes through the shared BrivoViaDatabase helper inherited from DatabaseAccessor,
 * which also creates the table. The read methods map columns by position, so they depend on the
 * column order that helper declares. Failures are logged and come back as an empty list, null, -1
 * or 0 instead of being thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * book_gifts 表的礼包数据访问类
 */
public class BookGiftDao extends DatabaseAccessor {

	/**
	 * Uses the shared BrivoViaDatabase helper.
	 */
	private BookGiftDao() {
		// getInstance hands out one helper for the whole process, so this DAO shares its open
		// database with every other user of that helper.
		super(BrivoViaDatabase.getInstance(BrivoViaClientApplication.getAppInstance()));
	}
	
	/**
	 * 拉取所有礼包列表
	 */
	public List<BookGift> getAllGifts() {
		List<BookGift> giftList = new ArrayList<BookGift>();
		Cursor cursor = null;
		try {
			// A null column list selects every column in table order, which is why the reads below
			// use indexes 0 to 9. Sorting by expired descending, then by _id descending, puts
			// higher expired values first and, within each value, the latest insert first. For
			// example, rows (_id 1, expired 0), (_id 2, expired 1) and (_id 3, expired 0) come
			// back as 2, 3, 1.
			cursor = getReadableDb().query(
					"book_gifts", 
					null,
					null,
					null,
					null,
					null, "expired" + " DESC, " + "_id" + " DESC");
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					int id = cursor.getInt(0);
					long giftId = cursor.getLong(1);
					int gameId = cursor.getInt(2);
					String pkgName = cursor.getString(3);
					String title = cursor.getString(4);
					String summary = cursor.getString(5);
					String iconUrl = cursor.getString(6);
					String iconDestPath = cursor.getString(7);
					int expired = cursor.getInt(8);
					long getGiftTime = cursor.getLong(9);
					
					BookGift gift = new BookGift(id, giftId, gameId, pkgName,
							title, summary, iconUrl, iconDestPath, expired, getGiftTime);
					giftList.add(gift);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// A failure part-way through keeps the gifts already added, so the caller may get a
			// partial list as well as an empty one.
			Logger.e(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return giftList;
	}
	
	/**
	 * 通过礼包编号拉取礼包信息
	 */
	public BookGift getGiftById(long giftId) {
		return queryGift("gift_id=?", new String[]{String.valueOf(giftId)}, null);
	}
	
	private BookGift queryGift(String selection, String[] selectionArgs, String orderBy) {
		BookGift gift = null;
		Cursor cursor = null;
		try {
			cursor = getReadableDb().query(
					"book_gifts",
					null,
					selection,
					selectionArgs,
					null, 
					null, 
					orderBy);
			// Only the first row becomes a BookGift. When several rows match and orderBy is null,
			// which row comes first is unspecified. No match, or an exception, leaves the result
			// null.
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(0);
				long giftId = cursor.getLong(1);
				int gameId = cursor.getInt(2);
				String pkgName = cursor.getString(3);
				String title = cursor.getString(4);
				String summary = cursor.getString(5);
				String iconUrl = cursor.getString(6);
				String iconDestPath = cursor.getString(7);
				int expired = cursor.getInt(8);
				long getGiftTime = cursor.getLong(9);
				gift = new BookGift(id, giftId, gameId, pkgName, title, summary, iconUrl, 
						iconDestPath, expired, getGiftTime);
			}
		} catch (Exception e) {
			Logger.e(e);
			gift = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return gift;
	}
	
	/**
	 * 插入礼包
	 * 
	 * @return 主键ID，为-1标识插入错误
	 */
	public long insertGift(BookGift gift) {
		// The _id column is left out so that AUTOINCREMENT assigns it. insert reports a failed
		// insert as -1, and a null gift throws inside the try, which also yields -1.
		long result = -1;
		try {
			SQLiteDatabase db = getWritableDb();
			ContentValues values = new ContentValues();
			values.put("gift_id", gift.giftId);
			values.put("game_id", gift.gameId);
			values.put("package_name", gift.packageName);
			values.put("title", gift.title);
			values.put("summary", gift.summary);
			values.put("icon_url", gift.iconUrl);
			values.put("icon_dest_path", gift.iconDestPath);
			values.put("expired", gift.expired);
			values.put("get_gift_time", gift.getGiftTime);
			result =  db.insert("book_gifts", null, values);
			Logger.d("%s result: %d", "Gift#", result);
		} catch (Exception e) {
			Logger.e(e);
			result = -1;
		}
		return result;
	}

	/**
	 * 删除礼包
	 */
	public int deleteGift(long giftId) {
		int rowsDeleted = 0;
		try {
			SQLiteDatabase db = getWritableDb();
			// Removes every row with this gift_id, not just one, and returns how many were
			// removed; 0 means no match or an error.
			rowsDeleted = db.delete(
					"book_gifts", 
					"gift_id=" + "?", new String[]{String.valueOf(giftId)});
			Logger.d("%s result: %d", "Gift#", rowsDeleted);
		} catch (Exception e) {
			Logger.e(e);
		}
		return rowsDeleted;
	}
}
