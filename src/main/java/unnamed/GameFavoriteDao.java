package unnamed;

import android.database.Cursor;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Favourite games in the favorites table: name, category, the game page address (the record's
 * key), icon file and time.
 */
public class GameFavoriteDao extends DatabaseAccessor {

    private GameFavoriteDao() {
        super(BrivoViaDatabase.getInstance(BrivoViaClientApplication.getAppInstance()));
    }

    public List<GameRecord> getAll() {
        List<GameRecord> records = new ArrayList<GameRecord>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Cursor cursor = null;
        try {
            cursor = getReadableDb().query("favorites", new String[] {"title", "game_type", "url", "app_icon_dest_path", "timestamp"},
                    null, null, null, null, "timestamp DESC");
            while (cursor != null && cursor.moveToNext()) {
                GameRecord record = new GameRecord();
                record.setName(cursor.getString(0));
                record.setCategory(cursor.getInt(1));
                record.setDetail(cursor.getString(2));
                record.setIconPath(cursor.getString(3));
                try {
                    record.setTimestamp(format.parse(cursor.getString(4)).getTime());
                } catch (ParseException | NullPointerException e) {
                    record.setTimestamp(0L);
                }
                records.add(record);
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

    public void delete(String url) {
        try {
            getWritableDb().delete("favorites", "url=?", new String[] {url});
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
