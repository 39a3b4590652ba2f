package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import cn.brivovia.imcore.entity.MessageInfo;

import java.util.List;

/**
 * UI helper for message flood.
 *
 */
public class MessageFloodChecker {

    /**
     * Check is flooding or not.
     * @param resultCode The check result code.
     * @param msgInfos Latest sent message infos.
     * @return Is flooding or not.
     */
    public static boolean isFlooding(int resultCode, List<MessageInfo> msgInfos) {
        // A resultCode above 50 means flooding at once and msgInfos is not read; otherwise
        // msgInfos must be non-null.
        boolean ret = false;
        if (resultCode > 50) {
            ret = true;
        } else {
            int successCount = 0;
            long firstStamp = 0;
            for (int i = 0, c = msgInfos.size(); i < c; i++) {
                MessageInfo msgInfo = msgInfos.get(i);
                if (msgInfo.getMessageState() == 1024) {
                    successCount++;
                    if (firstStamp == 0) {
                        firstStamp = msgInfo.getTimestamp();
                    }

                    // The window starts at the first message in state 1024; true once the 12th
                    // such message is under 60,000 ms after it.
                    if (msgInfo.getTimestamp() - firstStamp < 60 * 1000) {
                        if (successCount > 11) {
                            return true;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Should show flooding warning or not.
     * @param context Context
     * @param from sender id.
     * @param category converstaion category.
     * @return show or not.
     */
    public static boolean shouldShowWarning(Context context, long from, int category) {
        boolean ret = false;
        SharedPreferences settings = context.getSharedPreferences(
                "pref_anti_msg_too_much",
                Context.MODE_PRIVATE);
        long lastShowTime = settings.getLong(
                "key_anti_msg_too_much_last_show_time",
                0);

        // The last-show time is shared by all keys, so a warning for one sender also holds back
        // warnings for others until the gap passes.
        if (lastShowTime == 0
                || System.currentTimeMillis() - lastShowTime > 889032704L) {
            // Example: category 2 and sender 100 give "2#100". Each key allows at most 3 warnings,
            // and the count is never lowered here.
            String key = "" + category + '#' + from;
            int showCount = settings.getInt(key, 0);
            if (showCount < 3) {
                // commit writes synchronously, saving the show time and the count together before
                // true is returned.
                settings.edit().putLong(
                        "key_anti_msg_too_much_last_show_time",
                        System.currentTimeMillis()).putInt(
                                key, showCount + 1).commit();

                ret = true;
            }
        }
        return ret;
    }
}
