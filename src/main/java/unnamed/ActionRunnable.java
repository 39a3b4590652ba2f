/*
 * Runs on the main thread once ActionWaiter has seen the application initialized, and applies one
 * of three floating-window actions from the waiter's intent. The check-game action records the
 * current game id and package name in FloatWindowService's static fields. When either value
 * changes, it resets the windows first, then reloads the game config and, if the script engine is
 * enabled, calls ScriptEngine.startRetina for the package. The show action pushes one window whose
 * class comes from WindowClasses. The hide action hides all windows and stops every retina.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.floating.FloatWindowService;

import com.rallano.octopus.api.pub.ScriptEngine;

import unnamed.Message3.MessageType;

class ActionRunnable implements Runnable
{
    final ActionWaiter waiter;
    
    ActionRunnable(final ActionWaiter waiter) {
        this.waiter = waiter;
    }
    
    @Override
    public void run() {
        Logger.info("FloatingWindow#script - handleAction action:" + this.waiter.action);
        if ("action_check_game_to_show_float_window".equals(this.waiter.action)) {
            FloatWindowService.enabled = true;
            final String curGameId = this.waiter.intent.getStringExtra("cur_game_id");
            final String curPkgName = this.waiter.intent.getStringExtra("cur_pkg_name");
            // Missing position extras reach the setters as -1.0f.
            FloatWindowService.setStartX(this.waiter.service, this.waiter.intent.getFloatExtra("start_position_x", -1.0f));
            FloatWindowService.setStartY(this.waiter.service, this.waiter.intent.getFloatExtra("start_position_y", -1.0f));
            if (!TextUtils.isEmpty(curGameId) && !TextUtils.isEmpty(curPkgName)) {
                // A change in either the game id or the package name triggers the reset. For
                // example, the same game id with a new package still sends
                // STORE_FLOAT_WINDOW_POSITION, closes every window and replaces both stored
                // fields.
                if (!curGameId.equals(FloatWindowService.gameId) || !curPkgName.equals(FloatWindowService.pkgName)) {
                    BrivoViaClientApplication.getAppInstance().getEventBus().send(MessageType.STORE_FLOAT_WINDOW_POSITION, null);
                    FloatWindowManager.getInstance().closeAllWindow(FloatWindowService.getContext(this.waiter.service));
                    FloatWindowService.gameId = curGameId;
                    FloatWindowService.pkgName = curPkgName;
                }
                // Inside this branch gameId always equals a non-empty curGameId, so the config is
                // reloaded on every check, whether the game changed or not.
                if (!TextUtils.isEmpty(FloatWindowService.gameId)) {
                    FloatWindowService.reloadGameConfig(this.waiter.service);
                }
                if (ScriptEngine.isEngineEnable()) {
                    ScriptEngine.startRetina(curPkgName);
                }
            }
        }
        else if ("action_show_window".equals(this.waiter.action)) {
            FloatWindowService.enabled = true;
            final Bundle bundleExtra = this.waiter.intent.getBundleExtra("param_bundle");
            if (bundleExtra != null) {
                // An unknown or out-of-range window type gives null, and then nothing is pushed.
                final Class<? extends FloatWindow> windowClass = WindowClasses.getWindowClass(bundleExtra.getInt("param_window_type"));
                if (windowClass != null) {
                    FloatWindowManager.getInstance().pushWindow(FloatWindowService.getContext(this.waiter.service), windowClass, bundleExtra);
                }
            }
        }
        else if ("action_hide_window".equals(this.waiter.action)) {
            // Set to false here, the opposite of the other two actions, which set it to true.
            FloatWindowService.enabled = false;
            Logger.info("FloatingWindow#script - onStartCommand %s", "action_hide_window");
            FloatWindowManager.getInstance().hideAllWindow(FloatWindowService.getContext(this.waiter.service));
            if (ScriptEngine.isEngineEnable()) {
                ScriptEngine.stopAllRetina();
            }
        }
    }
}
