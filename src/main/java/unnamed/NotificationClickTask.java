/*
 * Runnable that handles a tapped notification: after a 500 ms pause it saves the notification id,
 * then picks a page from substrings of the URL and sets preference flags for stats. The checks run
 * in order and the first match wins: fullscreen, game detail, article, forum post, then everything
 * else.
 */
package unnamed;

import android.content.SharedPreferences;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

import org.json.JSONObject;

public class NotificationClickTask implements Runnable {

    final MainActivity activity;

    final int notifyId;

    final String url;

    final int alarmType;


    public NotificationClickTask(MainActivity activity, int notifyId, String url, int alarmType) {
        this.activity = activity;
        this.notifyId = notifyId;
        this.url = url;
        this.alarmType = alarmType;
    }


    @Override
    public void run() {
        try {
            // An interrupted pause is logged and the handling continues.
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            Logger.error(e);
        }

        // One editor serves every write below, and each commit writes the preferences
        // synchronously.
        SharedPreferences.Editor editor = MainActivity.getClientApplication(activity).getPreferences().edit();
        // 保存消息生成的id
        editor.putInt("pref_key_from_notifictions_id", notifyId).commit();

        // 以全屏方式打开URL
        if (url.contains("pageType=fullscreen")) {
            // Matching is case-sensitive, and pageType=fullscreen wins over the later checks even
            // when the URL also contains game_detail.
            editor.putBoolean("pref_key_from_notifictions_special", true).commit();
            Navigator.navigate(activity, 1032, "url", url);
        }
        // 游戏详情
        else if (url.contains("game_detail") || url.contains("pagetype=01")) {
            // 统计标志，用于统计
            if (-1 != alarmType) {
                // With alarmType -1 the boolean detail flag is set instead of the integer type.
                editor.putInt("pref_key_from_notifictions_alarm_type_detail", alarmType).commit();
            } else {
                editor.putBoolean("pref_key_from_notifictions_detail", true).commit();
            }
            Navigator.navigate(activity, 1006, "url", url);
        }
        // 攻略详情
        else if (url.contains("game_article") || url.contains("pagetype=04")) {
            // 统计标志，用于统计
            if (-1 != alarmType) {
                editor.putInt("pref_key_from_notifictions_alarm_type_detail", alarmType).commit();
            } else {
                editor.putBoolean("pref_key_from_notifictions_detail", true).commit();
            }
            Navigator.navigate(activity, 1024, "url", url);
        } else if (url.contains("forum_native_detail")) {
            // No preference flag is set on this branch; a tid of 0 or less, the default included,
            // opens nothing.
            JSONObject params = JsonUtils.parseQueryParams(url, true);
            int topicId = JsonUtils2.getInt(params, "tid", 0);
            int floor = JsonUtils2.getInt(params, "pid", 0);
            if (topicId > 0) {
                ForumNotifyHandler.getInstance().openPostDetail(topicId, floor, 1);
            }
        } else {
            // 统计推送内容
            editor.putBoolean("pref_key_from_notifictions_special", true).commit();
            // Anything unmatched opens with code 1007 and records WebPageFragment as the page the
            // user came from.
            Navigator.navigate(activity, 1007, "url", url);
            BrivoViaClientApplication.getAppInstance().setFromWhichPage(WebPageFragment.class.getName());
        }
    }
}
