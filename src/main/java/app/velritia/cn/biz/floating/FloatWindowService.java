package app.velritia.cn.biz.floating;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.Animation;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.floatwindow.FloatWindowInfo;
import app.velritia.cn.model.pojo.FloatWindowConfig;

import com.rallano.octopus.api.pub.listener.OnScriptRunningStateListener;
import com.rallano.octopus.api.pub.pojo.ScriptEntry;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ActionWaiter;
import unnamed.ConfigChangeReceiver;
import unnamed.FloatMenuWindow;
import unnamed.FloatWindow;
import unnamed.FloatWindowConfigDao;
import unnamed.FloatWindowManager;
import unnamed.Logger;
import unnamed.ServiceInitTask;
import unnamed.ServiceLocator;
import unnamed.TaskExecutor;
import unnamed.WindowContext;
import unnamed.WindowEvent;
import unnamed.WindowFlags;

/**
 * Shows, hides and closes the float windows over running games. Each window class has one
 * window, with the hashCode of the class as its id. The static calls act on the running service,
 * or start it with the same request.
 */
public class FloatWindowService extends Service {

    public static boolean enabled = true;
    public static String gameId;
    public static String pkgName;

    private static FloatWindowService instance;
    private static int screenWidth;
    private static int screenHeight;

    private static final String ACTION_SHOW = "float_window_show";
    private static final String ACTION_HIDE = "float_window_hide";
    private static final String ACTION_CLOSE = "float_window_close";
    private static final String ACTION_HIDE_ALL = "float_window_hide_all";
    private static final String ACTION_CLOSE_ALL = "float_window_close_all";

    private WindowContext windowGroup;
    private final Map<Integer, WindowEvent> views = new HashMap<Integer, WindowEvent>();
    private ConfigChangeReceiver configReceiver;
    private float startX = -1;
    private float startY = -1;
    private ScriptEntry scriptEntry;
    private OnScriptRunningStateListener scriptStateListener;

    public static FloatWindowService getInstance() {
        return instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        windowGroup = new WindowContext(this);
        configReceiver = new ConfigChangeReceiver(this);
        registerReceiver(configReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
        TaskExecutor.execute(new ServiceInitTask(this, (BrivoViaClientApplication) getApplication()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            if (!handleWindowAction(intent)) {
                TaskExecutor.execute(new ActionWaiter(this, intent.getAction(), intent));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        closeAllWindows();
        unregisterReceiver(configReceiver);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private boolean handleWindowAction(Intent intent) {
        String action = intent.getAction();
        if (ACTION_HIDE_ALL.equals(action)) {
            hideAllWindows();
        } else if (ACTION_CLOSE_ALL.equals(action)) {
            closeAllWindows();
        } else if (ACTION_SHOW.equals(action) || ACTION_HIDE.equals(action) || ACTION_CLOSE.equals(action)) {
            Class<? extends FloatWindow> window;
            try {
                window = (Class<? extends FloatWindow>) Class.forName(intent.getStringExtra("window"));
            } catch (ClassNotFoundException e) {
                Logger.warn(e);
                return true;
            }
            if (ACTION_SHOW.equals(action)) {
                showWindow(window, intent.getBundleExtra("data"));
            } else if (ACTION_HIDE.equals(action)) {
                hideWindow(window);
            } else {
                closeWindow(window.hashCode());
            }
        } else {
            return false;
        }
        return true;
    }

    private static void request(Context context, String action, Class<? extends FloatWindow> window, Bundle data) {
        Intent intent = new Intent(context, FloatWindowService.class).setAction(action);
        if (window != null) {
            intent.putExtra("window", window.getName());
        }
        if (data != null) {
            intent.putExtra("data", data);
        }
        if (instance != null) {
            instance.handleWindowAction(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void show(Context context, Class<? extends FloatWindowService> service,
            Class<? extends FloatWindow> window, Bundle data) {
        request(context, ACTION_SHOW, window, data);
    }

    public static void show(Context context, Class<? extends FloatWindowService> service,
            Class<? extends FloatWindow> window) {
        request(context, ACTION_SHOW, window, null);
    }

    public static void show(Context context, Class<? extends FloatWindow> window) {
        request(context, ACTION_SHOW, window, null);
    }

    /** Shows the window on top of FloatWindowManager's back stack. */
    public static void showWithBackStack(Context context, Class<? extends FloatWindowService> service,
            Class<? extends FloatWindow> window) {
        FloatWindowManager.getInstance().pushWindow(context, window);
    }

    public static void hide(Context context, Class<? extends FloatWindow> window) {
        request(context, ACTION_HIDE, window, null);
    }

    public static void close(Context context, Class<? extends FloatWindowService> service,
            Class<? extends FloatWindow> window) {
        request(context, ACTION_CLOSE, window, null);
    }

    public static void close(Context context, Class<? extends FloatWindow> window) {
        request(context, ACTION_CLOSE, window, null);
    }

    public static void hideAll(Context context, Class<? extends FloatWindowService> service) {
        request(context, ACTION_HIDE_ALL, null, null);
    }

    public static void closeAll(Context context, Class<? extends FloatWindowService> service) {
        request(context, ACTION_CLOSE_ALL, null, null);
    }

    public static Context getContext(FloatWindowService service) {
        return service;
    }

    public static WindowContext getWindowGroup(FloatWindowService service) {
        return service.windowGroup;
    }

    public static void setStartX(FloatWindowService service, float x) {
        service.startX = x;
    }

    public static void setStartY(FloatWindowService service, float y) {
        service.startY = y;
    }

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }

    public static String buildKey(String gameId, String pkgName) {
        return gameId + "_" + pkgName;
    }

    /** Runs once the application is set up: records the screen size. */
    public static void initializeService(FloatWindowService service, Context context) {
        setScreenWidth(context.getResources().getDisplayMetrics().widthPixels);
        setScreenHeight(context.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * Shows the float menu of the current game from its stored config, at the start position
     * when one was given. A game without a stored config, or switched off in the float-window
     * settings (ext1 "0"), shows nothing.
     */
    public static void reloadGameConfig(FloatWindowService service) {
        FloatWindowConfig config = ServiceLocator.get(FloatWindowConfigDao.class)
                .queryByKey(buildKey(gameId, pkgName));
        if (config == null || TextUtils.isEmpty(config.gameConfigData) || "0".equals(config.ext1)) {
            return;
        }
        try {
            FloatWindowInfo info = FloatWindowInfo.parse(new JSONObject(config.gameConfigData));
            Bundle data = new Bundle();
            data.putParcelable("game_config_info", info);
            data.putParcelable("game_config", config);
            data.putFloat("start_position_x", service.startX);
            data.putFloat("start_position_y", service.startY);
            service.showWindow(FloatMenuWindow.class, data);
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    public String getPkgName() {
        return pkgName;
    }

    public ScriptEntry getScriptEntry() {
        return scriptEntry;
    }

    public void setScriptEntry(ScriptEntry entry) {
        this.scriptEntry = entry;
    }

    public OnScriptRunningStateListener getScriptStateListener() {
        return scriptStateListener;
    }

    public void setScriptStateListener(OnScriptRunningStateListener listener) {
        this.scriptStateListener = listener;
    }

    public WindowEvent getWindow(int id) {
        return views.get(id);
    }

    public FloatWindow getWindow(Class<?> window) {
        return windowGroup.getWindow(window.hashCode());
    }

    public boolean hasWindow(Class<? extends FloatWindow> window) {
        return views.containsKey(window.hashCode());
    }

    public void updateLayout(int id, WindowManager.LayoutParams params) {
        WindowEvent view = views.get(id);
        if (view != null) {
            view.setLayoutParams(params);
        }
    }

    public void updateViewLayout(int id, WindowManager.LayoutParams params) {
        updateLayout(id, params);
    }

    public void bringToFront(int id) {
        WindowEvent view = views.get(id);
        if (view != null && view.getParent() != null) {
            WindowManager.LayoutParams params = view.getLayoutParams();
            windowManager().removeView(view);
            windowManager().addView(view, params);
        }
    }

    public boolean sendCommand(Class<? extends FloatWindow> window, int command, Bundle data) {
        FloatWindow target = getWindow(window);
        return target != null && target.onReceiveCommand(command, data);
    }

    private WindowManager windowManager() {
        return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    private void showWindow(Class<? extends FloatWindow> windowClass, Bundle data) {
        int id = windowClass.hashCode();
        WindowEvent view = views.get(id);
        if (view == null) {
            FloatWindow window = windowGroup.create(windowClass, id);
            if (window == null) {
                return;
            }
            view = new WindowEvent(this, window);
            views.put(id, view);
        }
        FloatWindow window = view.window;
        if (view.getParent() == null) {
            window.onPrepareShow(view, views.get(FloatMenuWindow.class.hashCode()));
            WindowManager.LayoutParams params = window.onRequestLayoutParams();
            if ((view.flags & WindowFlags.FLAG_WINDOW_FOCUSABLE_DISABLE) != 0) {
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            windowManager().addView(view, params);
            Animation animation = window.getShowAnimation();
            if (animation != null) {
                view.startAnimation(animation);
            }
        }
        window.onShown(view, data);
    }

    private void hideWindow(Class<? extends FloatWindow> windowClass) {
        WindowEvent view = views.get(windowClass.hashCode());
        if (view != null && view.getParent() != null && !view.window.onHidden(view)) {
            windowManager().removeView(view);
        }
    }

    public void closeWindow(int id) {
        WindowEvent view = views.get(id);
        if (view == null || view.window.onClosed(view)) {
            return;
        }
        if (view.getParent() != null) {
            windowManager().removeView(view);
        }
        views.remove(id);
        windowGroup.remove(id);
    }

    private void hideAllWindows() {
        for (WindowEvent view : views.values().toArray(new WindowEvent[0])) {
            hideWindow(view.window.getClass());
        }
    }

    private void closeAllWindows() {
        for (Integer id : views.keySet().toArray(new Integer[0])) {
            closeWindow(id);
        }
    }
}
