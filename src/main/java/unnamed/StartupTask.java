/*
 * Runs the user guide activity's startup work. It first makes sure the application is initialized
 * and waits for recommendations. On a fresh start with no saved bundle it sends one-time
 * activation stats, uploads device specs if not yet posted, counts the startup and broadcasts a
 * force push, then runs LaunchCheckTask2. A restored activity only runs ResumeTask.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;

import app.velritia.cn.activity.UserGuideActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

public class StartupTask implements Runnable {
    final UserGuideActivity activity;
    final Bundle bundle;

    public StartupTask(UserGuideActivity userGuideActivity, Bundle bundle) {
        this.activity = userGuideActivity;
        this.bundle = bundle;
    }

    @Override // java.lang.Runnable
    public void run() {
        UserGuideActivity.getApp(this.activity).ensureInitialized();
        // Both calls finish before any stats or checks below run.
        UserGuideActivity.getApp(this.activity).waitForRecommend();
        if (this.bundle == null) {
            boolean oldUser = UserGuideActivity.getApp(this.activity).getPreferences().getBoolean("pref_key_has_stat_upgrade", false);
            // Activation is counted only once: it is skipped when already recorded or when the
            // upgrade flag marks an old user, and the flag is committed afterwards so later
            // launches skip it.
            if (!UserGuideActivity.getApp(this.activity).getPreferences().getBoolean("pref_key_has_stat_activate", false) && !oldUser) {
                String channelId = JsonUtils.getChannelId(UserGuideActivity.getApp(this.activity));
                String buildNum = JsonUtils.getAppVersionName(UserGuideActivity.getApp(this.activity));
                String deviceId = JsonUtils.getDeviceImei(UserGuideActivity.getApp(this.activity));
                // Stat keys join fields with backticks, e.g. activate`channel`version`device id.
                StatManager.getInstance().incrementCount(new StringBuilder().append("activate`").append(channelId).append("`").append(buildNum).append("`").append(deviceId).toString());
                StatManager.getInstance().incrementCount(new StringBuilder().append("baseinformation`").append(Build.MODEL).append("`").append(Build.VERSION.RELEASE).append("`").append(JsonUtils2.getDeviceInfoJson(UserGuideActivity.getApp(this.activity))).toString());
                UserGuideActivity.getApp(this.activity).getPreferences().edit().putBoolean("pref_key_has_stat_activate", true).commit();
            }
            boolean uploadedInitInfo = UserGuideActivity.getApp(this.activity).getPreferences().getBoolean("pref_posted_device_specs", false);
            if (!uploadedInitInfo) {
                UploadInitManager.getInstance(this.activity).uploadInit();
            }
            // The key has a backtick and space before the version and two backticks after it, e.g.
            // startup` x``.
            StatManager.getInstance().incrementCount("startup` " + JsonUtils.getAppVersionName(BrivoViaClientApplication.getAppInstance()) + "``");
            UserGuideActivity.invokeBroadcastForcePush(this.activity);
            TaskExecutor.execute(new LaunchCheckTask2(this));
        } else {
            TaskExecutor.execute(new ResumeTask(this));
        }
    }
}
