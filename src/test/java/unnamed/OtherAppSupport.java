package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.velritia.cn.AppLauncher;
import app.velritia.cn.app.BrivoViaClientApplication;
import stubserver.ApiServer;

/**
 * Test helper of the notification, upgrade, settings and share tests: the program's start, and the
 * services the app starts, run as the system would.
 */
public final class OtherAppSupport {
    /** The services the app started, one instance each (as the system keeps them: AppLauncher.runStartedServices). */
    public static final Map<String, ServiceController<? extends Service>> services = AppLauncher.services;

    private OtherAppSupport() {
    }

    /** Whether the app started the service of this simple name (and it was created). */
    public static boolean started(String simpleName) {
        for (String name : services.keySet()) {
            if (name.endsWith("." + simpleName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The program's start (AppLauncher.startStandIns: the stand-ins, the app pointed at them, the
     * background process with its startup task, push service and notify-check alarm).
     */
    public static ApiServer start() throws Exception {
        services.clear();
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        AppLauncher.startStandIns(app);
        // the app was started before (no first-run guide)
        app.enabled = true;
        return ApiServer.shared();
    }

    /** Follows the activity the intent names and each one it starts (AppLauncher.follow). */
    public static android.app.Activity follow(Intent intent) throws Exception {
        Method follow = Class.forName("app.velritia.cn.AppLauncher").getDeclaredMethod("follow", Application.class, Intent.class);
        follow.setAccessible(true);
        return (android.app.Activity) follow.invoke(null, RuntimeEnvironment.getApplication(), intent);
    }

    /**
     * Runs the main thread and every service start of the app (AppLauncher.runStartedServices) until the condition
     * holds; fails after 20 s.
     */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // the main thread's clock moves on too, so delayed work (a prompt shown after 2 s) runs
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            AppLauncher.runStartedServices(app);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
