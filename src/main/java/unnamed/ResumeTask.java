/*
 * Hides the user guide's splash view; StartupTask runs it when the activity is restored with a
 * saved bundle rather than freshly started.
 */
package unnamed;

import app.velritia.cn.activity.UserGuideActivity;

class ResumeTask implements Runnable {
    final StartupTask startupTask;

    ResumeTask(StartupTask startupTask) {
        this.startupTask = startupTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        UserGuideActivity.invokeHideSplashView(this.startupTask.activity);
    }
}
