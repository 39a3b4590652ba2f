package unnamed;

import app.velritia.cn.activity.UserGuideActivity;

public class ShutdownPlayerTask implements Runnable {

    final UserGuideActivity activity;

    public ShutdownPlayerTask(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Asks the application for the search page's ad keywords; the activity only supplies the app.
        UserGuideActivity.getApp(activity).requestKeywords();
    }
}
