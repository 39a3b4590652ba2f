package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts the user got (my_gifts table).
 */
public class GiftDbDao extends DatabaseAccessor {

	private GiftDbDao() {
		super(BrivoViaDatabase.getInstance(BrivoViaClientApplication.getAppInstance()));
	}

	public long insert(GiftInfo gift) {
		ContentValues v = new ContentValues();
		v.put("gift_id", gift.giftId);
		v.put("game_id", gift.gameId);
		v.put("package_name", gift.packageName);
		v.put("gift_code", gift.giftCode);
		v.put("pickup_type", gift.pickupType);
		v.put("is_transfer", gift.isTransfer);
		v.put("is_multi", gift.isMulti);
		v.put("title", gift.title);
		v.put("summary", gift.summary);
		v.put("icon_url", gift.iconUrl);
		v.put("icon_dest_path", gift.iconDestPath);
		v.put("expired", gift.expireCd);
		v.put("valid_time_begin", gift.validTimeBegin);
		v.put("valid_time_end", gift.validTimeEnd);
		return getWritableDb().insert("my_gifts", null, v);
	}

	public int delete(long giftId) {
		return getWritableDb().delete("my_gifts", "gift_id=?", new String[] { String.valueOf(giftId) });
	}

	public List<GiftInfo> getAllGifts() {
		List<GiftInfo> list = new ArrayList<GiftInfo>();
		Cursor c = null;
		try {
			c = getReadableDb().query("my_gifts", new String[] { "_id", "gift_id", "game_id", "package_name",
					"gift_code", "pickup_type", "is_transfer", "is_multi", "title", "summary", "icon_url",
					"icon_dest_path", "expired", "valid_time_begin", "valid_time_end" }, null, null, null, null,
					"_id DESC");
			while (c.moveToNext()) {
				list.add(new GiftInfo(c.getInt(0), c.getLong(1), c.getInt(2), c.getString(3), c.getString(4),
						c.getInt(5), c.getInt(6), c.getInt(7), c.getString(8), c.getString(9), c.getString(10),
						c.getString(11), c.getInt(12), c.getLong(13), c.getLong(14)));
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
}
