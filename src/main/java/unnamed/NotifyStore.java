package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the server notifications in notifications_tb, one row per message id (column code).
 */
public class NotifyStore extends DatabaseAccessor {

    private NotifyStore() {
        super(BrivoViaDatabase.getInstance(BrivoViaClientApplication.getAppInstance()));
    }

    public NetNotifyInfo find(int code) {
        List<NetNotifyInfo> found = select("code=?", new String[] {String.valueOf(code)}, null);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Rows with the given status, in the given order (null for the table's order).
     */
    public List<NetNotifyInfo> query(int status, String orderBy) {
        return select("status=?", new String[] {String.valueOf(status)}, orderBy);
    }

    public long insert(NetNotifyInfo info) {
        return getWritableDb().insert("notifications_tb", null, toValues(info));
    }

    public int update(NetNotifyInfo info) {
        return getWritableDb().update("notifications_tb", toValues(info), "code=?",
                new String[] {String.valueOf(info.category)});
    }

    public int updateState(int code, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        return getWritableDb().update("notifications_tb", values, "code=?",
                new String[] {String.valueOf(code)});
    }

    private ContentValues toValues(NetNotifyInfo info) {
        ContentValues values = new ContentValues();
        values.put("code", info.category);
        values.put("type", info.type);
        values.put("title", info.title);
        values.put("content", info.body);
        values.put("show_time", info.displayTime);
        values.put("url", info.location);
        values.put("status", info.status);
        values.put("valid_start", info.validStartTime);
        values.put("valid_end", info.validEndTime);
        values.put("show_start", info.showStartTime);
        values.put("show_end", info.showEndTime);
        return values;
    }

    private List<NetNotifyInfo> select(String selection, String[] args, String orderBy) {
        List<NetNotifyInfo> result = new ArrayList<NetNotifyInfo>();
        Cursor c = null;
        try {
            c = getReadableDb().query("notifications_tb", new String[] {"code", "type", "title",
                    "content", "show_time", "url", "status", "valid_start", "valid_end",
                    "show_start", "show_end"}, selection, args, null, null, orderBy);
            while (c.moveToNext()) {
                result.add(new NetNotifyInfo(c.getInt(0), c.getInt(1), c.getString(2),
                        c.getString(3), c.getLong(4), c.getString(5), c.getInt(6), c.getLong(7),
                        c.getLong(8), c.getString(9), c.getString(10)));
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }
}
