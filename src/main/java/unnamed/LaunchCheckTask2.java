/*
 * Decides what the user guide screen does after startup, working on the StartupTask's activity.
 * With a cached splash on a normal launch it saves the current version name as the last launched
 * one and fades the splash out. Otherwise it schedules a message on the activity's handler, after
 * a fixed 2000 ms or after the activity's auto-jump delay. On a pull-up start the flag is cleared
 * and the activity finishes.
 */
package unnamed;

import app.velritia.cn.activity.UserGuideActivity;

class LaunchCheckTask2 implements Runnable {
    final StartupTask startupTask;

    LaunchCheckTask2(StartupTask startupTask) {
        this.startupTask = startupTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A normal launch here means neither the first run nor an arrival from the main activity.
        if (UserGuideActivity.hasCachedSplash(this.startupTask.activity) && !UserGuideActivity.isFirstRun(this.startupTask.activity) && !UserGuideActivity.isFromMainActivity(this.startupTask.activity)) {
            UserGuideActivity.getApp(this.startupTask.activity).getPreferences().edit().putString("prefs_key_last_launch_version_name", InstalledGames.getVersionName(this.startupTask.activity)).commit();
            UserGuideActivity.invokeFadeOutSplash(this.startupTask.activity);
            if (SplashHelper.isPullUpStartUp()) {
                SplashHelper.clearPullUpStartUp();
                this.startupTask.activity.finish();
                return;
            }
            return;
        }
        // Without a promote splash, or on first run, or from the main activity, only message 104
        // is scheduled after 2000 ms.
        if (!UserGuideActivity.hasPromoteSplash(this.startupTask.activity) || UserGuideActivity.isFirstRun(this.startupTask.activity) || UserGuideActivity.isFromMainActivity(this.startupTask.activity)) {
            try {
                UserGuideActivity.getHandler(this.startupTask.activity).sendEmptyMessageDelayed(104, 2000L);
                return;
            } catch (Exception e) {
                Logger.log(e);
                return;
            }
        }
        if (UserGuideActivity.shouldShowSplashAd(this.startupTask.activity)) {
            try {
                UserGuideActivity.getHandler(this.startupTask.activity).sendEmptyMessageDelayed(103, 2000L);
            } catch (Exception e) {
                Logger.log(e);
            }
        } else {
            // A non-positive delay is replaced by 10000 ms before message 102 is scheduled.
            if (UserGuideActivity.getAutoJumpDelay(this.startupTask.activity) <= 0) {
                UserGuideActivity.setAutoJumpDelay(this.startupTask.activity, 10000);
            }
            UserGuideActivity.getHandler(this.startupTask.activity).sendEmptyMessageDelayed(102, UserGuideActivity.getAutoJumpDelay(this.startupTask.activity));
        }
        // Only the promote-splash paths record that a splash was shown.
        SplashHelper.recordSplashShown();
        if (SplashHelper.isPullUpStartUp()) {
            SplashHelper.clearPullUpStartUp();
            this.startupTask.activity.finish();
        }
    }
}
