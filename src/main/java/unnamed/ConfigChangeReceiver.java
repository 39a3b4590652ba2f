/*
 * Broadcast receiver that handles a configuration change. It stores the new display width and
 * height on FloatWindowService, then sends command 23 to the service's window group so the shown
 * windows relay out.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import app.velritia.cn.biz.floating.FloatWindowService;

public class ConfigChangeReceiver extends BroadcastReceiver {

    final FloatWindowService service;

    public ConfigChangeReceiver(FloatWindowService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Only ACTION_CONFIGURATION_CHANGED is handled; any other action is ignored.
        if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
            // 获取最新的屏幕宽高
            DisplayMetrics display = FloatWindowService.getContext(service).getResources().getDisplayMetrics();
            FloatWindowService.setScreenWidth(display.widthPixels);
            FloatWindowService.setScreenHeight(display.heightPixels);

            // 通知窗口屏幕配置已变化，重新调整布局
            FloatWindowService.getWindowGroup(service).onReceiveCommand(23, (Bundle) null);
        }
    }
}
