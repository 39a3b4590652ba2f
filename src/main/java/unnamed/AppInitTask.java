/*
 * Runs the application's startup work in two phases on whatever thread executes it. The first
 * phase holds the application's shared init lock: it marks the app ready, builds and initializes a
 * DNS cache, and settles the recommend-data check. It then runs the version, template, UUID and
 * download-record steps and initializes the IM client. The second phase runs without the lock: it
 * starts root, cleanup, download and stats work, stores the configured activity id, and sends two
 * combined requests and a keyword request. It schedules a launch-stats upload when the last launch
 * time has expired and logs a logged-in user into IM.
 */
package unnamed;

import android.content.SharedPreferences;

import app.velritia.cn.app.BrivoViaClientApplication;

public class AppInitTask implements Runnable {
    final BrivoViaClientApplication app;

    public AppInitTask(BrivoViaClientApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        // Other code that synchronizes on the same init lock waits until every step in this block
        // has finished.
        synchronized (BrivoViaClientApplication.getInitLock()) {
            BrivoViaClientApplication.setAppReady(app, true);
            BrivoViaClientApplication.setDnsCache(app, new DnsCache(102400));
            BrivoViaClientApplication.getDnsCache(app).init();
            String isPreInstall = app.getString(R.string.biz_is_pre_install);
            // Pre-install builds scan the download folders instead of checking recommend data.
            // Both branches set the checked-ready flag once their work is done.
            if ("true".equalsIgnoreCase(isPreInstall)) {
                Logger.d("%s scan quick download file", "App#");
                boolean isShowRecommend = QuickDownloadManager.getInstance().scanDownloadFolders();
                if (isShowRecommend) {
                    // commit() writes synchronously, so the flag is stored before checked-ready is
                    // set below.
                    app.getPreferences().edit().putBoolean("recommend_is_showed", true)
                            .commit();
                }
                BrivoViaClientApplication.setCheckedReady(app, true);
            } else {
                app.checkRecommendData();
                BrivoViaClientApplication.setCheckedReady(app, true);
            }
            BrivoViaClientApplication.runFixVersionInfo(app);
            BrivoViaClientApplication.runUnzipTemplates(app);
            BrivoViaClientApplication.runLoadUuid(app);
            BrivoViaClientApplication.runCleanDownloadRecords(app);
            ImManager.getInstance(app).initClient();
        }
        BrivoViaClientApplication.runCheckRootState(app);
        BrivoViaClientApplication.runCleanOldFiles(app);
        BrivoViaClientApplication.runDownloadService(app);
        StatsReporter reporter = BrivoViaClientApplication.getStatsReporter(app);
        BrivoViaClientApplication.runStatsReporterInstance(app, reporter);
        SharedPreferences preferences = app.getPreferences();
        int activityId = 0;
        // A missing or non-numeric resource is logged and leaves activityId at 0, which skips the
        // store below.
        try {
            String activityIdStr = app.getResources().getString(R.string.biz_activity_id);
            activityId = Integer.parseInt(activityIdStr);
        } catch (Exception e) {
            Logger.e(e);
        }
        if (activityId != 0) {
            preferences.edit().putInt(PrefsKeys.activityIdKey, activityId).commit();
        }
        app.getRequestManager().execute(
                ApiRequestFactory.createCombineRequest11001(System.nanoTime()), app);
        app.getRequestManager().execute(ApiRequestFactory.createCombineRequest10005(), null);
        app.requestKeywords();
        // A value of 0 is used when no launch time was ever stored; isTimeExpired decides from it
        // whether to schedule the upload.
        long lastLaunchTime = BrivoViaClientApplication.getAppInstance().getPreferences()
                .getLong("pref_last_launch_time", 0L);
        if (JsonUtils2.isTimeExpired(lastLaunchTime)) {
            // The upload runs 3000 ms later on the executor, and LaunchStatsTask reaches the app
            // through this task.
            TaskExecutor.schedule(3000L, new LaunchStatsTask(this));
        }
        if (app.getUserInfo().isLoggedIn()) {
            ImManager.getInstance(app).login(false);
        }
    }
}
