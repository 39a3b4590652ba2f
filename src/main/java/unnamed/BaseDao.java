package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Table access to the account database. copies 0 writes the app's own database only; any other
 * value also writes the shared copy when there is one.
 */
public class BaseDao {
    protected static final Object DB_LOCK = new Object();

    protected SQLiteDatabase readDb() {
        return AccountDatabase.get(0).getReadableDatabase();
    }

    protected SQLiteDatabase writeDb() {
        return AccountDatabase.get(0).getWritableDatabase();
    }

    protected SQLiteDatabase primaryDb() {
        return writeDb();
    }

    protected SQLiteDatabase secondaryDb() {
        return AccountDatabase.get(1).getWritableDatabase();
    }

    protected boolean hasSecondaryDb() {
        return AccountDatabase.exists(1);
    }

    protected boolean insertRow(ContentValues values, String table, int copies) {
        synchronized (DB_LOCK) {
            boolean inserted = primaryDb().insert(table, null, values) != -1;
            if (copies != 0 && hasSecondaryDb()) {
                secondaryDb().insert(table, null, values);
            }
            return inserted;
        }
    }

    protected int updateRow(ContentValues values, String where, String table, int copies) {
        synchronized (DB_LOCK) {
            int rows = primaryDb().update(table, values, where, null);
            if (copies != 0 && hasSecondaryDb()) {
                secondaryDb().update(table, values, where, null);
            }
            return rows;
        }
    }

    protected int updateRow(ContentValues values, String where, String table) {
        return updateRow(values, where, table, 1);
    }

    protected void clearTable(String table, int copies) {
        synchronized (DB_LOCK) {
            primaryDb().delete(table, null, null);
            if (copies != 0 && hasSecondaryDb()) {
                secondaryDb().delete(table, null, null);
            }
        }
    }
}
