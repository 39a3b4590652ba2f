package unnamed;

import java.util.Calendar;

/**
 * Calendar fields of a time in milliseconds, in the device's time zone; months count from 0.
 */
public class DateUtil {
    public static int getYear(long millis) {
        return field(millis, Calendar.YEAR);
    }

    public static int getMonth(long millis) {
        return field(millis, Calendar.MONTH);
    }

    public static int getDay(long millis) {
        return field(millis, Calendar.DAY_OF_MONTH);
    }

    private static int field(long millis, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(field);
    }
}
