/*
 * Reads and writes float window configuration rows through a content provider at contentUri, never
 * opening a database directly, so every call goes through the application context's
 * ContentResolver. Each write method maps the fields of a FloatWindowConfig onto the same column
 * names, and the query methods map them back through the eleven-argument constructor, so a column
 * change must be made in all of these places. Rows are identified by the key column: updateConfig,
 * batchUpdate, queryByKey and deleteByKey all select with key=?, and replaceConfig is a delete
 * followed by an insert. Failures are logged and turned into sentinel results instead of being
 * thrown.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.FloatWindowConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FloatWindowConfigDao {
    /**
     * Provider URI for the float window config table; the authority string passed to applyBatch in
     * batchUpdate must match the authority part of this URI for the batch to reach the same
     * provider.
     */
    public static final Uri contentUri = Uri.parse("content://app.velritia.cn.privider/float_window_config");
    /**
     * Taken from the application instance when the DAO is constructed, so callers need no Context
     * of their own; every resolver call in this class goes through it.
     */
    private Context context = BrivoViaClientApplication.getAppInstance();

    public FloatWindowConfigDao() { }

    /**
     * Returns 1 when the resolver hands back a row URI, and -1 when it returns null or any step
     * throws, including a null config; it never returns 0.
     */
    public int insert(FloatWindowConfig config) {
        int count = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("key", config.key);
            values.put("game_id", Integer.valueOf(config.gameId));
            values.put("pkg_name", config.pkgName);
            values.put("game_config_data", config.gameConfigData);
            values.put("data_effective_time", Long.valueOf(config.dataEffectiveTime));
            values.put("data_expire_time", Long.valueOf(config.dataExpireTime));
            values.put("last_position", config.lastPosition);
            values.put("last_dismiss_time", Long.valueOf(config.lastDismissTime));
            values.put("ext1", config.ext1);
            values.put("ext2", config.ext2);
            values.put("ext3", config.ext3);
            // A non-null result is the URI of the new row; only its presence is checked, not the
            // id inside it.
            if (context.getContentResolver().insert(contentUri, values) != null) {
                count = 1;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return count;
    }

    /**
     * Returns 0 for a null or empty list without touching the provider, -1 if anything throws (for
     * example a null element), otherwise the count the provider reports. For a list of three
     * configs, three ContentValues are built in list order and sent in one bulkInsert call.
     */
    public int bulkInsert(ArrayList<FloatWindowConfig> list) {
        int rowsCount = 0;
        if (list != null) {
            if (list.size() != 0) {
                try {
                    // Sized to the list so each slot is filled exactly once by the loop below; i
                    // tracks the next free slot.
                    ContentValues[] valuesArray = new ContentValues[list.size()];
                    int i = 0;
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        FloatWindowConfig config = (FloatWindowConfig) it.next();
                        ContentValues values = new ContentValues();
                        values.put("key", config.key);
                        values.put("game_id", Integer.valueOf(config.gameId));
                        values.put("pkg_name", config.pkgName);
                        values.put("game_config_data", config.gameConfigData);
                        values.put("data_effective_time", Long.valueOf(config.dataEffectiveTime));
                        values.put("data_expire_time", Long.valueOf(config.dataExpireTime));
                        values.put("last_position", config.lastPosition);
                        values.put("last_dismiss_time", Long.valueOf(config.lastDismissTime));
                        values.put("ext1", config.ext1);
                        values.put("ext2", config.ext2);
                        values.put("ext3", config.ext3);
                        valuesArray[i] = values;
                        i++;
                    }
                    // The provider decides how many rows were written, and that count is returned
                    // unchanged.
                    rowsCount = context.getContentResolver().bulkInsert(contentUri, valuesArray);
                } catch (Exception e) {
                    Logger.logException(e);
                    rowsCount = -1;
                }
            }
        }
        return rowsCount;
    }


    /**
     * Builds one update per config, matched on its key, and applies them all as one batch. Returns
     * the provider's per-operation results, or null if the list is null or anything throws. The
     * key column is left out of the values, so only the other ten columns change.
     */
    public ContentProviderResult[] batchUpdate(ArrayList<FloatWindowConfig> list) {
        ContentProviderResult[] contentProviderResultArr = null;
        try {
            int i;
            // values and selectionArgs are filled in step, so index i in one pairs with index i in
            // the other.
            ArrayList values = new ArrayList();
            ArrayList selectionArgs = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                FloatWindowConfig config = (FloatWindowConfig) it.next();
                ContentValues contentValues = new ContentValues();
                contentValues.put("game_id", Integer.valueOf(config.gameId));
                contentValues.put("pkg_name", config.pkgName);
                contentValues.put("game_config_data", config.gameConfigData);
                contentValues.put("data_effective_time", Long.valueOf(config.dataEffectiveTime));
                contentValues.put("data_expire_time", Long.valueOf(config.dataExpireTime));
                contentValues.put("last_position", config.lastPosition);
                contentValues.put("last_dismiss_time", Long.valueOf(config.lastDismissTime));
                contentValues.put("ext1", config.ext1);
                contentValues.put("ext2", config.ext2);
                contentValues.put("ext3", config.ext3);
                values.add(contentValues);
                // Each selection gets its own one-element array holding the key that binds to
                // key=? below.
                selectionArgs.add(new String[]{config.key});
            }
            ArrayList<ContentProviderOperation> operations = new ArrayList();
            i = 0;
            Iterator valueIt = values.iterator();
            while (valueIt.hasNext()) {
                // i walks selectionArgs in the same order valueIt walks values, pairing each
                // update with its own key; yield is allowed between operations so a long batch can
                // let other database work run.
                operations.add(ContentProviderOperation.newUpdate(contentUri).withValues((ContentValues) valueIt.next()).withSelection("key=?", (String[]) selectionArgs.get(i)).withYieldAllowed(true).build());
                i++;
            }
            // applyBatch takes the provider authority rather than the full content URI.
            contentProviderResultArr = this.context.getContentResolver().applyBatch("app.velritia.cn.privider", operations);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return contentProviderResultArr;
    }

    /**
     * Returns every row matching the selection, or an empty list when nothing matches, the cursor
     * is null, or the query throws; rows gathered before an exception are still returned. A null
     * selection is passed straight to the resolver.
     */
    public List<FloatWindowConfig> queryList(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        List<FloatWindowConfig> configList = new ArrayList();
        try {
            // A null projection asks for all columns, and each column is then found by name, so
            // the provider's column order does not matter.
            cursor = this.context.getContentResolver().query(contentUri, null, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    FloatWindowConfig floatWindowConfig = new FloatWindowConfig(
                            cursor.getString(cursor.getColumnIndex("key")),
                            cursor.getInt(cursor.getColumnIndex("game_id")),
                            cursor.getString(cursor.getColumnIndex("pkg_name")),
                            cursor.getString(cursor.getColumnIndex("game_config_data")),
                            cursor.getLong(cursor.getColumnIndex("data_effective_time")),
                            cursor.getLong(cursor.getColumnIndex("data_expire_time")),
                            cursor.getString(cursor.getColumnIndex("last_position")),
                            cursor.getLong(cursor.getColumnIndex("last_dismiss_time")),
                            cursor.getString(cursor.getColumnIndex("ext1")),
                            cursor.getString(cursor.getColumnIndex("ext2")),
                            cursor.getString(cursor.getColumnIndex("ext3"))
                    );
                    configList.add(floatWindowConfig);
                    // Advancing here and testing isAfterLast above ends the loop after the last
                    // row.
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            // Closing in finally releases the cursor on both the normal and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return configList;
    }

    /**
     * Returns the config whose key equals the given key, or null when there is none.
     */
    public FloatWindowConfig queryByKey(String key) {
        return queryOne("key=?", new String[]{key});
    }

    /**
     * Returns the first matching row, or null when none match or the query fails. The sort string
     * also carries a limit: rows are ordered by data_expire_time ascending and only one is
     * fetched, so with several matches the one expiring soonest is returned.
     */
    public FloatWindowConfig queryOne(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        FloatWindowConfig floatWindowConfig = null;
        try {
            cursor = this.context.getContentResolver().query(contentUri, null, selection, selectionArgs, "data_expire_time LIMIT 1");
            // Returning from inside the try still runs the finally block, so the cursor is closed
            // on this path as well.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            floatWindowConfig = new FloatWindowConfig(
                    cursor.getString(cursor.getColumnIndex("key")),
                    cursor.getInt(cursor.getColumnIndex("game_id")),
                    cursor.getString(cursor.getColumnIndex("pkg_name")),
                    cursor.getString(cursor.getColumnIndex("game_config_data")),
                    cursor.getLong(cursor.getColumnIndex("data_effective_time")),
                    cursor.getLong(cursor.getColumnIndex("data_expire_time")),
                    cursor.getString(cursor.getColumnIndex("last_position")),
                    cursor.getLong(cursor.getColumnIndex("last_dismiss_time")),
                    cursor.getString(cursor.getColumnIndex("ext1")),
                    cursor.getString(cursor.getColumnIndex("ext2")),
                    cursor.getString(cursor.getColumnIndex("ext3"))
            );
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return floatWindowConfig;
    }

    /**
     * Overwrites all eleven columns of the row whose key equals config.key and returns the
     * affected row count; 0 when config is null, no row has that key, or the update fails. Unlike
     * insert it never creates a row.
     */
    public int updateConfig(FloatWindowConfig config) {
        int updateCount = 0;
        if (config != null) {
            String key = config.key;
            ContentValues values = new ContentValues();
            values.put("key", config.key);
            values.put("game_id", Integer.valueOf(config.gameId));
            values.put("pkg_name", config.pkgName);
            values.put("game_config_data", config.gameConfigData);
            values.put("data_effective_time", Long.valueOf(config.dataEffectiveTime));
            values.put("data_expire_time", Long.valueOf(config.dataExpireTime));
            values.put("last_position", config.lastPosition);
            values.put("last_dismiss_time", Long.valueOf(config.lastDismissTime));
            values.put("ext1", config.ext1);
            values.put("ext2", config.ext2);
            values.put("ext3", config.ext3);
            updateCount = update(values, "key=?", new String[]{key});
        }
        return updateCount;
    }

    /**
     * Deletes any row with the same key and then inserts the config, so the row ends up holding
     * exactly the new values whether or not it existed before. The delete count is ignored; the
     * result is insert's, 1 on success or -1 on failure, and 0 only for a null config.
     */
    public int replaceConfig(FloatWindowConfig floatWindowConfig) {
        if (floatWindowConfig == null) {
            return 0;
        }
        deleteByKey(floatWindowConfig.key);
        return insert(floatWindowConfig);
    }

    /**
     * Shared update used by updateConfig; returns the count reported by the resolver, or 0 when it
     * throws, so a failure looks the same as matching no rows.
     */
    public int update(ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        try {
            count = this.context.getContentResolver().update(contentUri, values, selection, selectionArgs);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return count;
    }

    /**
     * Removes every row whose key equals the given key and returns how many were removed.
     */
    public int deleteByKey(String key) {
        return delete("key=?", new String[]{key});
    }

    /**
     * Returns the resolver's deleted-row count, or 0 on an exception; a null selection is passed
     * through to the provider unchanged.
     */
    public int delete(String selection, String[] selectionArgs) {
        int deleteCount = 0;
        try {
            deleteCount = this.context.getContentResolver().delete(contentUri, selection, selectionArgs);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return deleteCount;
    }
}
