package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Short texts for times: how long ago (times in seconds unless the name says otherwise), or a
 * date in a given pattern.
 */
public class TimeFormatter {
    private static final long MINUTE = 60L;
    private static final long HOUR = 60L * MINUTE;
    private static final long DAY = 24L * HOUR;

    public static SimpleDateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * time and now in seconds: under a minute "刚刚", then minutes, hours and days (up to 3) ago,
     * else the date.
     */
    public static String format(long time, long now) {
        long elapsed = now - time;
        if (elapsed < MINUTE) {
            return "刚刚";
        }
        if (elapsed < HOUR) {
            return elapsed / MINUTE + "分钟前";
        }
        if (elapsed < DAY) {
            return elapsed / HOUR + "小时前";
        }
        if (elapsed < 4 * DAY) {
            return elapsed / DAY + "天前";
        }
        return getDateFormat("yyyy-MM-dd").format(new Date(time * 1000L));
    }

    /**
     * time in seconds, against the current time.
     */
    public static String formatTime(long time) {
        return format(time, System.currentTimeMillis() / 1000L);
    }

    public static String formatTime(long time, long now) {
        return format(time, now);
    }

    public static String formatElapsed(long timeMillis, long nowMillis) {
        return format(timeMillis / 1000L, nowMillis / 1000L);
    }

    /**
     * A time in milliseconds as a date.
     */
    public static String format(long timeMillis) {
        return getDateFormat("yyyy-MM-dd").format(new Date(timeMillis));
    }

    /**
     * Re-writes a date text from one pattern into another; text that does not parse is returned
     * as it is.
     */
    public static String format(String text, String fromPattern, String toPattern) {
        try {
            return getDateFormat(toPattern).format(getDateFormat(fromPattern).parse(text));
        } catch (ParseException e) {
            return text;
        }
    }
}
