/*
 * Manages package names kept in the ignore_upgrade table of the shared app database, with removal
 * by package name and a read of all names, most recently inserted first. Errors are logged and
 * turned into -1 or an empty list.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.List;

public class IgnoreUpgradeDao extends DatabaseAccessor {

    private IgnoreUpgradeDao() {
        super(BrivoViaDatabase.getInstance(BrivoViaClientApplication
                .getAppInstance()));
    }

    public int deleteByPkgName(String pkgName) {
        try {
            SQLiteDatabase db = getWritableDb();
            // Returns the number of rows removed, 0 when the name is absent; String.valueOf turns
            // a null pkgName into the text "null".
            return db.delete("ignore_upgrade", "pkg_name=?", new String[]{String.valueOf(pkgName)});

        } catch (Exception e) {
        	Logger.logError(e);
            return -1;
        }
    }

    public List<String> queryPkgNames() {
        List<String> list = new ArrayList<String>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDb();
            // Ordering by rowid descending lists the newest rows first, since SQLite normally
            // hands out increasing rowids.
            cursor = db.rawQuery("SELECT pkg_name FROM ignore_upgrade ORDER BY rowid DESC", null);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int index = 0;
                    String item = cursor.getString(index++);
                    list.add(item);
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
        	Logger.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

}
