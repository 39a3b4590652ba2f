/*
 * Holds a public, mutable list of whitelisted package names and the string keys used for stored
 * preferences. Every key value begins with prefs_key_. All fields are public, static and not
 * final, so any code may reassign or change them at run time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * key使用的规则，存放到prefs的每个值，数据都是以</p>
 * <b>prfes_key_</b>开头</p>
 * 例如<b>prefs_key_</b>activity</p>
 * 是xml的键<br>
 */
public class PrefsKeys {
    //加白名单的游戏，packgname
    public static List<String> whitelistedPackages = new ArrayList<String>(Arrays.asList(
            "com.carrot.carrotfantasy",
            "com.yodo1.FW004.timetravel",
            "com.yodo1.FW018.timetravel",
            "com.yodo1tier1.YY001.timetravel",
            "com.ning.crazyActress"));

    /**
     * The string value, not the field name, is the stored key; changing a value leaves data saved
     * under the old key unread.
     */
    public static String activityIdKey = "prefs_key_activity_id";
    public static String msgRequestStatTimeKey = "prefs_key_msg_request_stat_time";
    /**
     * The value adds a _msg suffix not present in the field name.
     */
    public static String imeiSyncBookedListKey = "prefs_key_imei_sync_booked_list_msg";
    public static String traceInfoCurrentNumKey = "prefs_key_trace_info_current_num";
    /**
     * Keys from here through promoteSplashInfoListKey all share the prefs_key_promote_splash_
     * prefix.
     */
    public static String promoteSplashCodeKey = "prefs_key_promote_splash_code";
    public static String promoteSplashShowNumKey = "prefs_key_promote_splash_show_num";
    public static String promoteSplashShowModeKey = "prefs_key_promote_splash_show_mode";
    public static String promoteSplashPaceTimesKey = "prefs_key_promote_splash_pace_times";
    public static String promoteSplashIsClickKey = "prefs_key_promote_splash_is_click";
    public static String promoteSplashIsShowStartupKey = "prefs_key_promote_splash_is_show_startup";
    public static String promoteSplashStartTimeKey = "prefs_key_promote_splash_start_time";
    public static String promoteSplashEndTimeKey = "prefs_key_promote_splash_end_time";
    public static String promoteSplashInfoListKey = "prefs_key_promote_splash_info_list";
    public static String traceStatNumLastUpdateTimeKey = "prefs_key_trace_stat_num_last_update_time";
    public static String netTraceDialogLastUpdateTimeKey = "prefs_key_net_trace_dialog_last_update_time";
    public static String modifyPkgxmlKey = "prefs_key_modify_pkgxml";
    public static String checkUploadApplistKey = "prefs_key_check_upload_applist";
    /**
     * This value extends the previous key's string, so a prefix search for one also matches the
     * other.
     */
    public static String checkUploadApplistLastTimeKey = "prefs_key_check_upload_applist_last_time";
    public static String hasShowTipViewForumKey = "prefs_key_has_show_tip_view_forum";
    public static String hasShowTipViewForumJumpKey = "prefs_key_has_show_tip_view_forum_jump";

    public static String forumMessageCountKey = "prefs_key_forum_message_count";
}
