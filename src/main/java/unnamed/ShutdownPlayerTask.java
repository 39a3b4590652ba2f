package unnamed;

import app.velritia.cn.activity.UserGuideActivity;

public class ShutdownPlayerTask implements Runnable {

    final UserGuideActivity activity;

    public ShutdownPlayerTask(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Delegates to the application; the activity only supplies the app instance.
        UserGuideActivity.getApp(activity).shutdownPlayer();
    }
}
