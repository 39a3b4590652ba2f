package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Local favourites (web pages, articles, threads) in the bookmarks table, one row per address
 * (url_hash is unique). Rows tied to a game are the game records; the rest are items.
 */
public class FavoriteDao extends DatabaseAccessor {

    private FavoriteDao() {
        super(BrivoViaDatabase.getInstance(BrivoViaClientApplication.getAppInstance()));
    }

    public boolean exists(String url) {
        Cursor cursor = null;
        try {
            cursor = getReadableDb().query("bookmarks", new String[] {"_id"}, "url_hash=?",
                    new String[] {JsonUtils2.md5(url)}, null, null, null);
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The item's address is its iconUrl (the key the callers look it up by) and its picture its
     * url. Returns the new row id, or -1 when it is there already or cannot be written.
     */
    public long insert(StatableItem item) {
        ContentValues values = new ContentValues();
        values.put("title", item.title);
        values.put("url", item.iconUrl);
        values.put("url_hash", JsonUtils2.md5(item.iconUrl));
        values.put("logo", item.url);
        values.put("game_name", item.subtitle);
        try {
            return getWritableDb().insert("bookmarks", null, values);
        } catch (Exception e) {
            Logger.logException(e);
            return -1L;
        }
    }

    public void delete(String url) {
        try {
            getWritableDb().delete("bookmarks", "url_hash=?", new String[] {JsonUtils2.md5(url)});
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Favourites of a game's pages: id, title, address and time.
     */
    public List<TimestampedRecord> getTimestampedRecords() {
        List<TimestampedRecord> records = new ArrayList<TimestampedRecord>();
        Cursor cursor = null;
        try {
            cursor = getReadableDb().query("bookmarks", new String[] {"_id", "title", "url", "timestamp"},
                    "game_id IS NOT NULL", null, null, null, "timestamp DESC");
            while (cursor != null && cursor.moveToNext()) {
                records.add(new TimestampedRecord(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    public List<StatableItem> getStatableItems() {
        List<StatableItem> items = new ArrayList<StatableItem>();
        Cursor cursor = null;
        try {
            cursor = getReadableDb().query("bookmarks", new String[] {"title", "game_name", "logo", "url", "timestamp"},
                    "game_id IS NULL", null, null, null, "timestamp DESC");
            while (cursor != null && cursor.moveToNext()) {
                items.add(new StatableItem(1, cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), null, cursor.getString(4)));
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }
}
