/*
 * Decides whether a periodic job may run, from a last-run time kept in the app preferences or
 * passed in directly.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * 时间判断辅助类
 *
 */
public class TimeUtils {
    /**
     * 判断是否到了可以执行任务的点
     */
    public static boolean isDueFromPrefs(String key, long defaultValue,
            long interval) {
        // 上次执行任务时间
        long last = BrivoViaClientApplication.getAppInstance()
                .getPreferences()
                .getLong(key, defaultValue);
        // 是否到了可以执行的点
        return isDue(last, interval);
    }

    /**
     * True once interval minus 30 s has passed, e.g. an interval of 300000 with the last run
     * 270000 ms ago gives true.
     */
    public static boolean isDue(long last, long interval) {
        // 当前是否达到条件，条件为间隔时间（提前30秒）
        return System.currentTimeMillis() - last >= interval - 30000L;
    }
}
