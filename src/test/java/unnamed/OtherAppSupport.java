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

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.service.RequestService;
import app.velritia.cn.net.service.BrivoViaRequestService;
import stubserver.ApiServer;

/**
 * Test helper of the notification, upgrade, settings and share tests: the client API stand-in,
 * the background process's start, and the services the app starts, run as the system would.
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

    /** The client API stand-in and the app pointed at it, as the program's start command does. */
    public static ApiServer start() throws Exception {
        services.clear();
        ApiServer server = ApiServer.shared();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        app.getPreferences().edit().putString("pref_flex_client_param", server.flexParams()).commit();
        // the app was started before (no first-run guide)
        app.enabled = true;
        return server;
    }

    /**
     * The background process (":core") comes up: its Application runs its startup task (the push
     * service, the notify-check alarm), and the main process hears that it is connected.
     * Robolectric runs one process, so both sides run here; the messenger's binder is left unbound
     * (in one process its calls would come back to the caller).
     */
    public static void startBackgroundProcess() {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        new AppStartupTask(app).run();
        // the commands the background process's Application handles itself
        for (String code : new String[] {NotifyCenter.CODE_SY01, NotifyCenter.CODE_SY05, NotifyCenter.CODE_OP02, NotifyCenter.CODE_OP03}) {
            NotifyCenter.getInstance().register(code, app);
        }
        app.getEventBus().send(Message3.MessageType.CONNECT_BACK_PROC_COMPLETE, null);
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
