/*
 * Keeps red-point counts in the app's SharedPreferences as one JSON string per key, holding
 * last_local_time, parent and one object per type with count and last_click_time. load serves a
 * key from that cache when it was written under five minutes ago and otherwise runs the
 * RequestCountTask, whose results come back through onCountsLoaded. After a fresh cache hit or a
 * successful fetch, the KeyListener receives the key. The static helpers read and update per-type
 * click time and count under keys made by buildKey, and parent is 1 while some type still has a
 * positive count.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPointCache implements RequestCountTask.Callback {


    public interface KeyListener {

        void onKeyReady(String key);
    }

    /**
     * Only the latest load's listener is kept, so a fetch started by an earlier load reports to
     * the newer listener.
     */
    private RedPointCache.KeyListener listener;
    private BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();

    public void load(RequestCountTask task, RedPointCache.KeyListener listener) {

        this.listener = listener;
        String key = task.getCacheKey();
        String data = app.getPreferences().getString(key, null);

        if (TextUtils.isEmpty(data)) {
            fetchCounts(task);
        } else {
            // 更新
            try {
                JSONObject jsonObject = new JSONObject(data);
                long lastLocalTime = jsonObject.optLong("last_local_time");

                // 本地缓存超过5分钟则重新请求
                if (System.currentTimeMillis() - lastLocalTime > 300000L) {
                    fetchCounts(task);
                } else {
                    // 仍旧使用本地缓存
                    if (this.listener != null) {
                        this.listener.onKeyReady(key);
                    }
                }
            } catch (JSONException e) {
                // ignore
            }
        }
    }

    /**
     * Same lookup with no suffix, so the key is requestId itself.
     */
    public static long getLastClickTime(String requestId, String type) {
        return getLastClickTime(requestId, null, type);
    }

    public static long getLastClickTime(String requestId, String suffix, String type) {

        long lastTime = 0;
        if (TextUtils.isEmpty(requestId) || TextUtils.isEmpty(type)) {
            return lastTime;
        }

        // Example: requestId "a" with suffix "b" reads key "a_b"; with a null suffix the key is
        // just "a".
        String key = buildKey(requestId, suffix);

        String data = BrivoViaClientApplication.getAppInstance().getPreferences().getString(key, null);
        if (!TextUtils.isEmpty(data)) {

            try {
                JSONObject json = new JSONObject(data);
                JSONObject value = json.optJSONObject(type);
                // If the type entry is absent, optJSONObject returns null, the exception is caught
                // below and 0 is returned.
                lastTime = value.optLong("last_click_time");
            } catch (Exception e) {
                // ignore
            }
        }

        return lastTime;
    }

    /**
     * Reads one type's stored count; an empty argument, a missing key, unparsable text or an
     * absent type all give 0.
     */
    public static int getClickCount(String requestId, String suffix, String type) {
        int countValue = 0;
        if (TextUtils.isEmpty(requestId) || TextUtils.isEmpty(type)) {
            return countValue;
        }

        String key = buildKey(requestId, suffix);

        String data = BrivoViaClientApplication.getAppInstance().getPreferences().getString(key, null);
        if (!TextUtils.isEmpty(data)) {

            try {
                JSONObject json = new JSONObject(data);
                JSONObject value = json.optJSONObject(type);
                countValue = value.optInt("count");
            } catch (Exception e) {
                // ignore
            }
        }

        return countValue;
    }

    /**
     * Marks a type as seen: its count becomes 0 and last_click_time is stamped. Nothing is written
     * when the key has no stored entry yet.
     */
    public static void recordClick(String requestId, String suffix, String type) {

        if (TextUtils.isEmpty(requestId) || TextUtils.isEmpty(type)) {
            return;
        }

        String key = buildKey(requestId, suffix);
        SharedPreferences sp = BrivoViaClientApplication.getAppInstance().getPreferences();
        String data = sp.getString(key, null);
        if (!TextUtils.isEmpty(data)) {

            JSONObject json = null;
            try {
                json = new JSONObject(data);

                JSONObject value = json.optJSONObject(type);
                JsonUtils2.putInt(value, "count", 0);
                JsonUtils2.put(value, "last_click_time", System.currentTimeMillis());
                // parent is recomputed after the reset, so the cleared type no longer keeps it at
                // 1.
                JsonUtils2.putInt(json, "parent", hasNoCounts(json) ? 0 : 1);
            } catch (JSONException e) {
                // ignore
            }

            // json is null only when the stored text failed to parse; the key is then removed from
            // the preferences.
            if (json != null) {
                sp.edit().putString(key, json.toString()).commit();
            } else {
                sp.edit().remove(key).commit();
            }
        }

    }


    /**
     * 检查子节点是否都没有红点
     */
    private static boolean hasNoCounts(JSONObject json) {

        // 只要有一个子节点有count值，则认为有count
        Iterator<?> itr = json.keys();
        // Every key is visited, including last_local_time and parent; they are not JSON objects,
        // so optJSONObject returns null and they are skipped.
        while (itr.hasNext()) {
            Object key = itr.next();
            JSONObject value = json.optJSONObject(String.valueOf(key));
            if (value != null && value.optInt("count") > 0) {
                return false;
            }
        }
        return true;
    }

    private void fetchCounts(RequestCountTask task) {
        task.refresh(this);
    }

    @Override
    public void onCountsLoaded(String key, Map<String, Integer> countMap) {
        if (!TextUtils.isEmpty(key)) {

            String data = BrivoViaClientApplication.getAppInstance().getPreferences().getString(key, null);
            JSONObject json;

            if (TextUtils.isEmpty(data)) {
                json = new JSONObject();
            } else {
                json = JsonUtils2.parseObject(data);
            }

            JsonUtils2.put(json, "last_local_time", System.currentTimeMillis());

            boolean hasCounts = false;

            if (countMap != null) {
                for (String type : countMap.keySet()) {
                    int count = countMap.get(type);
                    saveCount(json, type, count);
                    if (!hasCounts && count > 0) {
                        hasCounts = true;
                    }
                }
            }

            JsonUtils2.put(json, "parent", hasCounts ? 1 : 0);

            app.getPreferences().edit().putString(key, json.toString()).commit();

            if (listener != null) {
                listener.onKeyReady(key);
            }
        }
    }

    private void saveCount(JSONObject json, String type, int count) {
        JSONObject countObj = json.optJSONObject(type);
        // Reusing the stored per-type object is what keeps last_click_time across refreshes; only
        // count is replaced.
        countObj = countObj == null ? new JSONObject() : countObj;
        JsonUtils2.putInt(countObj, "count", count);
        JsonUtils2.put(json, type, countObj);
    }

    /**
     * A failed fetch changes nothing in the cache and does not call the listener.
     */
    @Override
    public void onFailed() {
    }

    public static String buildKey(String requestId, String suffix) {
        // A null or empty requestId gives a null key, and an empty suffix adds nothing, e.g.
        // ("red", "7") gives "red_7" and ("red", "") gives "red".
        return TextUtils.isEmpty(requestId) ? null : requestId + (TextUtils.isEmpty(suffix) ? "" : ("_" + suffix));
    }
}
