/*
 * Stores and reads per-thread reading positions in the forum_read_memory_tb table of the shared
 * app database, reached through the inherited DatabaseAccessor helpers. save writes one row with
 * INSERT OR REPLACE, deleteByTid removes a thread's rows, and queryReadMemories reads rows back,
 * optionally filtered by thread and user. SQL is built by appending numeric values into strings,
 * and each method catches exceptions and logs them.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.ForumReadMemory;

import java.util.ArrayList;
import java.util.List;

public class ForumReadMemoryDao extends DatabaseAccessor {
    /**
     * The constructor is private, so instances can only be made inside this class.
     */
    private ForumReadMemoryDao() {
        super(BrivoViaDatabase.getInstance(BrivoViaClientApplication.getAppInstance()));
    }

    /**
     * Returns true once the statement runs and false if it throws. INSERT OR REPLACE lets SQLite
     * replace a row that would conflict on a unique or primary key column instead of failing the
     * save.
     */
    public boolean save(ForumReadMemory memory) {
        try {
            SQLiteDatabase db = getWritableDb();
            StringBuilder sqlBuilder = StringBuilderUtil.obtain();
            sqlBuilder.append("INSERT OR REPLACE INTO forum_read_memory_tb ")
                    .append("(tid, pid, top, last_time, uc_id, has_next_page)")
                    .append(" VALUES (")
                    .append(memory.tid).append(", ")
                    .append(memory.pid).append(", ")
                    .append(memory.top).append(", ")
                    .append(memory.lastTime).append(", ")
                    .append(memory.ucId).append(", ")
                    .append(memory.hasNextPage)
                    .append(")");
            db.execSQL(sqlBuilder.toString());
            return true;
        } catch (Exception e) {
            Logger.logError(e);
            return false;
        }
    }

    /**
     * Returns the deleted row count, or -1 if the delete throws, so callers can tell a failure
     * from zero matches.
     */
    public int deleteByTid(int tid) {
        try {
            return getWritableDb().delete("forum_read_memory_tb", "tid=" + tid, null);
        } catch (Exception e) {
            Logger.logError(e);
            return -1;
        }
    }

    /**
     * A tid or ucId of zero or less drops that filter. For tid=5 and ucId=0 the query becomes
     * SELECT ... WHERE tid=5 ORDER BY tid DESC; with both at zero every row is returned. An empty
     * list comes back on failure.
     */
    public List<ForumReadMemory> queryReadMemories(int tid, int ucId) {
        List<ForumReadMemory> list = new ArrayList<ForumReadMemory>();
        Cursor cursor = null;
        try {

            SQLiteDatabase db = getReadableDb();
            StringBuilder sqlBuilder = StringBuilderUtil.obtain();
            sqlBuilder
                    .append("SELECT tid, pid, top, last_time, uc_id, has_next_page")
                    .append(" FROM ")
                    .append("forum_read_memory_tb");
            if (tid > 0 || ucId > 0) {
                sqlBuilder.append(" where ");
                if (tid > 0) {
                    sqlBuilder.append(" tid=").append(tid);
                }
                if (ucId > 0) {
                    // The and is needed only when both filters are present.
                    if (tid > 0) {
                        sqlBuilder.append(" and ");
                    }
                    sqlBuilder.append(" uc_id=").append(ucId);
                }
            }
            sqlBuilder.append(" ORDER BY tid DESC");
            cursor = db.rawQuery(sqlBuilder.toString(), null);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns are read by position in the order of the SELECT list above, so the
                    // two must change together.
                    int index = 0;
                    ForumReadMemory item = new ForumReadMemory();
                    item.tid = cursor.getInt(index++);
                    item.pid = cursor.getInt(index++);
                    item.top = cursor.getInt(index++);
                    item.lastTime = cursor.getLong(index++);
                    item.ucId = cursor.getInt(index++);
                    item.hasNextPage = cursor.getInt(index);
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
