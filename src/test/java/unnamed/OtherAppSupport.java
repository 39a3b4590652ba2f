package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.velritia.cn.AppLauncher;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.service.RequestService;
import app.velritia.cn.net.service.BrivoViaRequestService;
import stubserver.ApiServer;

/**
 * Test helper of the notification, upgrade, settings and share tests: the program's start, and the
 * services the app starts, run as the system would.
 */
public final class OtherAppSupport {
    /** The services the app started, one instance each (as the system keeps them). */
    public static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

    private OtherAppSupport() {
    }

    /** Whether the app started the service of this simple name (and runUntil created it). */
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
     * Runs the main thread and every service start of the app (requests through the request
     * service, the other services created once and handed each start) until the condition holds;
     * fails after 20 s.
     */
    @SuppressWarnings("unchecked")
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Method handle = RequestService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // the main thread's clock moves on too, so delayed work (a prompt shown after 2 s) runs
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
                if (BrivoViaRequestService.class.getName().equals(name)) {
                    handle.invoke(Robolectric.setupService(BrivoViaRequestService.class), intent);
                } else if (name.endsWith(".NotificationsPushService") || name.endsWith(".UpgradeService")) {
                    ServiceController<? extends Service> service = services.get(name);
                    if (service == null) {
                        service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                        services.put(name, service);
                    }
                    service.withIntent(intent).startCommand(0, 1);
                }
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
