/*
 * Formats and parses timestamps for display. getMinuteFormat gives each thread its own lazily
 * created SimpleDateFormat, because that class must not be shared across threads, and
 * parseMinuteTime uses it. formatRelativeTime picks one of three shapes by age: a clock time with
 * a day-part or yesterday label within two days, a weekday name within a week, and otherwise
 * month-day with the year added only when it differs from the current one.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Utils for date, time, and format strings
 */
public class DateUtils {

	private static ThreadLocal<SimpleDateFormat> dayFormat = new ThreadLocal<SimpleDateFormat>();
	private static ThreadLocal<SimpleDateFormat> minuteFormat = new ThreadLocal<SimpleDateFormat>();
	private static ThreadLocal<SimpleDateFormat> timeFormat = new ThreadLocal<SimpleDateFormat>();
	private static ThreadLocal<SimpleDateFormat> monthFormat = new ThreadLocal<SimpleDateFormat>();
	
	public static SimpleDateFormat getMinuteFormat() {
		SimpleDateFormat df = minuteFormat.get();
		// The first call on a thread creates the formatter; later calls on that thread reuse the
		// same instance.
		if (df == null) {
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			minuteFormat.set(df);
		}
		return df;
	}

	/**
	 * Returns epoch seconds, not milliseconds; an unparsable string is logged and gives 0, which
	 * callers cannot tell apart from the epoch itself.
	 */
	public static long parseMinuteTime(String time) {
	    SimpleDateFormat df = DateUtils.getMinuteFormat();
	    try {
            return df.parse(time).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
	    return 0;
	}
	
	/**
	 * 时间相关的Utils
	 *  1.时分 2.是否是今天 3.今年去年
	 *  若大于两天小于7天 显示星期 其他显示日期
	 * @param timestamp 时间戳，毫秒为单位
	 */
	public static String formatRelativeTime(long timestamp) {
		Calendar curr = Calendar.getInstance();
		Calendar last = Calendar.getInstance();

		long currentTime = System.currentTimeMillis();
		long duration = currentTime - timestamp;
		
		// A future timestamp is displayed as now, but duration stays negative, so it always takes
		// the first branch and gets a day-part label by hour.
		if (duration < 0) {
			last.setTimeInMillis(currentTime);
		} else {
			last.setTimeInMillis(timestamp);
		}
		
		// yesterday is midnight at the start of the previous day; together with the 48-hour limit
		// it bounds the first branch to today and yesterday.
		Calendar yesterday = (Calendar) curr.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 0);
		yesterday.set(Calendar.MINUTE, 0);
		yesterday.set(Calendar.SECOND, 0);
		yesterday.set(Calendar.MILLISECOND, 0);
		
		String string;
		// 两天内
		if (duration < 172800000L && !last.before(yesterday)) {
			int currhour = curr.get(Calendar.HOUR_OF_DAY);
			int lasthour = last.get(Calendar.HOUR_OF_DAY);
			string = String.format("%02d:%02d", lasthour, last.get(Calendar.MINUTE));
			
			// Worked example: at 09:00, a message from 20:00 the day before is 13 hours old and 9
			// <= 20, giving "昨天 20:00"; a message from 07:30 today is 1.5 hours old but 9 > 7, so
			// it falls through to "早上 07:30".
			if (duration >= 3600000L && (duration >= 86400000L || currhour <= lasthour)) {
				string = "昨天 " + string;
			} else if (lasthour < 6) {
				string = "凌晨 " + string;
			} else if (lasthour < 11) {
				string = "早上 " + string;
			} else if (lasthour < 14) {
				string = "中午 " + string;
			} else if (lasthour < 18) {
				string = "下午 " + string;
			} else {
				string = "晚上 " + string;
			}
		} else if (duration < 604800000L) {
			StringBuilder sb = new StringBuilder();
			// week
			sb.append(last.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, 
					Locale.getDefault())).append(' ');
			sb.append(String.format("%02d:%02d", last.get(Calendar.HOUR_OF_DAY), 
					last.get(Calendar.MINUTE)));
			string = sb.toString();
		} else {
			StringBuilder sb = new StringBuilder();
			if (curr.get(Calendar.YEAR) > last.get(Calendar.YEAR)) {
				sb.append(last.get(Calendar.YEAR)).append('-');
			}
			// Calendar.MONTH counts from 0, hence the +1; month and day are not zero-padded, e.g.
			// "3-7 14:05".
			sb.append(last.get(Calendar.MONTH) + 1).append('-');
			sb.append(last.get(Calendar.DAY_OF_MONTH)).append(' ');
			sb.append(String.format("%02d:%02d", last.get(Calendar.HOUR_OF_DAY), 
					last.get(Calendar.MINUTE)));
			string = sb.toString();
		}
		return string;
	}
}
