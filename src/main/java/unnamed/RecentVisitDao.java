/*
 * Keeps a short list of recently visited forums in the recent_visit_forum table, with Counters
 * objects carrying each entry. saveRecentVisit first calls trimRecentVisits, which drops the
 * oldest entry once there are more than nine rows. It then updates the forum's row, or inserts one
 * if none exists. getRecentVisits reads the rows back, newest first.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.List;

public class RecentVisitDao extends DatabaseAccessor {

    private RecentVisitDao() {
        super(BrivoViaDatabase.getInstance(BrivoViaClientApplication.getAppInstance()));
    }

    public List<Counters> getRecentVisits() {
        Cursor cursor = null;
        List<Counters> fids = new ArrayList<>();
        try {
            SQLiteDatabase readableDb = getReadableDb();
            // Columns are read by position, so the table must keep fid, a type column, game_id and
            // visit_time at indexes 0 to 3. Each is copied into a Counters field as shown below.
            cursor = readableDb.rawQuery("SELECT * FROM recent_visit_forum ORDER BY visit_time DESC ", null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int fid = cursor.getInt(0);
                    int forumType = cursor.getInt(1);
                    int gameId = cursor.getInt(2);
                    long visitTime = cursor.getLong(3);
                    Counters recent = new Counters();
                    recent.total = fid;
                    recent.success = forumType;
                    recent.failed = gameId;
                    recent.elapsedTime = visitTime;
                    fids.add(recent);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fids;
    }

    /**
     * Returns the number of rows updated when the forum already had a row. Otherwise it returns
     * the new row id from insert, which is -1 if the insert failed. It also returns -1 when an
     * exception occurs.
     */
    public long saveRecentVisit(Counters recent) {
        trimRecentVisits();
        SQLiteDatabase writableDb = getWritableDb();
        long last = -1;

        try {
            ContentValues values = new ContentValues();
            values.put("fid", recent.success);
            values.put("game_id", recent.failed);
            values.put("visit_time", recent.elapsedTime);
            // The update matches on fid, taken from recent.success. A count of zero means the
            // forum has no row yet, so the values are inserted instead. Example: saving fid 12
            // twice updates visit_time on the second call rather than adding a second row.
            int updated = writableDb.update("recent_visit_forum", values, "fid=?", new String[] {"" + recent.success});
            if (updated == 0) {
                last = (int) writableDb.insert("recent_visit_forum", null, values);

            } else {
                last = updated;
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            // The writable database is closed after every save, whether or not the save succeeded.
            writableDb.close();
        }
        return last;
    }

    /**
     * Once the table has more than nine rows, deletes the rows that hold the smallest visit_time.
     * Example: with 10 rows the oldest is removed, leaving 9 before saveRecentVisit writes the
     * next one. If several rows share that minimum time, all of them are deleted.
     */
    public void trimRecentVisits() {
        SQLiteDatabase writableDb = getWritableDb();
        Cursor cursor = null;
        int count;
        try {
            cursor = writableDb.rawQuery("SELECT count(*) FROM recent_visit_forum", null);
            if (cursor!=null && cursor.moveToFirst() && !cursor.isAfterLast()) {
                count = cursor.getInt(0);
                if (count > 9) {
                    writableDb.execSQL("delete from recent_visit_forum where visit_time=(select min(visit_time) from recent_visit_forum)");
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}
