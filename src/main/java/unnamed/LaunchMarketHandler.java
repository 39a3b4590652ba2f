/*
 * Handler that dispatches messages to LaunchMarketActivity: what 1 passes the LaunchRequest in obj
 * to handleRequest, what 2 refreshes the status, and any other value is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import app.velritia.cn.activity.LaunchMarketActivity;

public class LaunchMarketHandler extends Handler {
    final LaunchMarketActivity activity;

    public LaunchMarketHandler(LaunchMarketActivity launchMarketActivity) {
        // The no-argument super() binds the handler to the constructing thread's Looper, and that
        // thread must have one or the constructor throws.
        super();
        this.activity = launchMarketActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                LaunchMarketActivity.handleRequest(this.activity, (LaunchMarketActivity.LaunchRequest) msg.obj);
                return;
            case 2:
                LaunchMarketActivity.refreshStatus(this.activity);
                return;
            default:
                return;
        }
    }
}
