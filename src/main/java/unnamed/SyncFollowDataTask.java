/*
 * Runnable that logs the start of a follow-data sync and then runs it through
 * JsBridgeRouter.syncFollowIfForeground(false, true).
 */
package unnamed;

import app.velritia.cn.activity.MainActivity;

public class SyncFollowDataTask implements Runnable {

    final MainActivity activity;


    public SyncFollowDataTask(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        // 客户端从后台调至前台，同步关注数据
        Logger.log("%s MainActivity onResume, start sync follow data", "Follow#");
        JsBridgeRouter.syncFollowIfForeground(false, true);
    }
}
