/*
 * Reads and writes trace stat records through the ContentResolver at CONTENT_URI, with
 * NetEventBuilder as the record type. getInstance lazily creates one shared instance bound to the
 * application context. insertTraceStat maps NetEventBuilder fields onto the provider's columns,
 * and getTraceStats reads every row back by column position. The three delete methods remove rows
 * by a list of ids, all at once, or by an insert_time cutoff. Errors are logged and turned into
 * -1, 0 or an empty list rather than thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;
import java.util.List;

public class TraceStatClient {
    public static final Uri CONTENT_URI = Uri.parse("content://app.velritia.cn.privider/tracestat");
    private Context context;

    private static TraceStatClient instance;

    private TraceStatClient() {
        context = BrivoViaClientApplication.getAppInstance();
    }

    /**
     * synchronized makes concurrent first calls create only one instance; later calls return the
     * cached instance.
     */
    public static synchronized TraceStatClient getInstance() {
        if (instance == null) {
            instance = new TraceStatClient();
        }
        return instance;
    }

    public long insertTraceStat(NetEventBuilder trace) {
        long res = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("data", trace.payload);
            // flags is stored in the priority column and type in extend1, the same column names
            // that StatClient uses for its own URI.
            values.put("priority", trace.flags);
            values.put("insert_time", trace.sentTime);
            values.put("extend1", trace.type);
            values.put("extend2", trace.url);

            Uri uri = context.getContentResolver().insert(CONTENT_URI, values);
            Logger.logFormatted("%s result: %s", "TraceStat#", uri);
            // A non-null Uri counts as success and gives 1. A null Uri, or an exception, returns
            // -1.
            if (uri != null) {
                res = 1;
            }
            return res;
        } catch (Exception e) {
            Logger.logException(e);
        }
        return res;
    }

    public List<NetEventBuilder> getTraceStats() {
        List<NetEventBuilder> result = new ArrayList<NetEventBuilder>();
        Cursor c = null;
        try {
            // All rows are fetched with no selection. Columns are read by index as _id, data,
            // priority, insert_time, extend1, extend2, and _id is read as a long here.
            c = context.getContentResolver().query(CONTENT_URI, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    long _id = c.getLong(0);
                    byte[] data = c.getBlob(1);
                    int priority = c.getInt(2);
                    long timestamp = c.getLong(3);
                    int type = c.getInt(4);
                    String url = c.getString(5);
                    NetEventBuilder info = new NetEventBuilder(_id, data, priority, timestamp, type, url);
                    result.add(info);
                    c.moveToNext();
                }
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


    /**
     * 删除指定ID的记录
     * ids：要删除的记录的ID(必须是调用getTraceStats()得到有效ID)
     */
    public int deleteTraceStatsByIds(String ids) {
        int result = 0;
        try {
            // ids goes into the SQL text unchanged, so it must be a parenthesized list such as
            // "(4,5)". Any failure makes the method return 0.
            result = context.getContentResolver().delete(CONTENT_URI, "_id in " + ids, null);
            Logger.logFormatted("%s result: %d", "TraceStat#", result);
        } catch (Exception e) {
            Logger.logException(e);
            result = 0;
        }
        return result;
    }

    public int deleteAllTraceStats() {
        int result = 0;
        try {
            // A null selection deletes every row at CONTENT_URI. The method returns the number of
            // rows removed, or 0 on failure.
            result = context.getContentResolver().delete(CONTENT_URI, null, null);
            Logger.logFormatted("%s result: %d", "TraceStat#", result);
        } catch (Exception e) {
            Logger.logException(e);
            result = 0;
        }
        return result;
    }

    /**
     * 删除过时的追踪统计数据
     * expire：插入时间早于该值的记录会被删除
     */
    public int deleteExpiredTraceStats(long expire) {
        int result = 0;
        try {
            StringBuilder selection = new StringBuilder();
            selection.append("insert_time");
            selection.append('<').append(expire);
            // Example: expire 500 gives the selection "insert_time<500", which removes every row
            // inserted before that value.
            result = context.getContentResolver().delete(CONTENT_URI, selection.toString(), null);
            Logger.logFormatted("%s result: %d", "TraceStat#", result);
        } catch (Exception e) {
            // A warning tag is logged before the exception, so that failures to delete expired
            // rows stand out in the log.
            Logger.logWarning("TraceStat#deleteExpireFail");
            Logger.logException(e);
            result = 0;
        }
        return result;
    }
}
