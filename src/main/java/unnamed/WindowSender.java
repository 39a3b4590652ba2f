package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.biz.floating.FloatWindowService;

/**
 * Sends a command to the shown window of a class, through the running float-window service.
 */
public class WindowSender {

    public static boolean sendCommand(Class<? extends FloatWindow> target, int command, Bundle data) {
        FloatWindowService service = FloatWindowService.getInstance();
        return service != null && service.sendCommand(target, command, data);
    }

    public static Context getContext() {
        return FloatWindowService.getInstance();
    }
}
