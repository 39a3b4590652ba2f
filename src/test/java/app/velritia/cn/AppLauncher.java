package app.velritia.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.velritia.cn.app.BrivoViaClientApplication;
import stubserver.AccountServer;
import unnamed.AppStartupTask;
import unnamed.InstalledGamesManager;
import unnamed.InstalledPackageCache;
import unnamed.NotifyCenter;

/**
 * Starts the program the way Android does, with Robolectric as the host: the stand-in API server
 * on loopback, the Application from the manifest, then the launcher activity through its
 * lifecycle (and each activity it starts in turn). Prints the texts on the last screen and writes
 * it to target/screen.png. Not a test (mvn test skips it): run it with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    private static final String BACK_PROC_SERVICE = "app.velritia.cn.module.ipc.BackProcMessenger";
    private static final int IM_RELAY_PORT = 19172;

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startStandIns(app);
        Activity activity = follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        View root = activity.getWindow().getDecorView();
        System.out.println("screen of " + activity.getClass().getName() + " " + root.getWidth() + "x" + root.getHeight());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png");
    }

    /**
     * Does the host's part of the start: a phone's storage, the stand-ins (API server with its data
     * file, account server, IM relay) with the app pointed at them, the background ":core" process's
     * start, then the bind of the app's background-process messenger as the system would. The host's
     * shadows (src/test/resources/robolectric.properties) apply to every run.
     */
    public static void startStandIns(Application app) throws Exception {
        // what a phone has: free internal storage and a mounted card with room (Robolectric reports 0 free)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (java.io.File dir : new java.io.File[] {Environment.getDataDirectory(), app.getFilesDir().getParentFile(),
                Environment.getExternalStorageDirectory(), app.getExternalFilesDir(null).getParentFile()}) {
            ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        }

        // every client API host (and any other HTTP host) goes to the loopback stand-in
        Object api = Class.forName("stubserver.ApiServer").getMethod("shared").invoke(null);
        int port = (Integer) api.getClass().getMethod("getPort").invoke(api);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        app.getSharedPreferences("BrivoViaClient", 0).edit()
                .putString("pref_flex_client_param", (String) api.getClass().getMethod("flexParams").invoke(api))
                .commit();
        System.out.println("application " + app.getClass().getName() + ", api stand-in on port " + port);

        // the IM relay on the port the app's settings name (R.integer.im_server_port, host 127.0.0.1)
        Field relayField = Class.forName("stubserver.ImApi").getField("relay");
        if (relayField.get(null) == null) {
            relayField.set(null, Class.forName("imrelay.ImRelayServer").getMethod("start", int.class).invoke(null, IM_RELAY_PORT));
        }
        System.out.println("im relay stand-in on port " + IM_RELAY_PORT);

        // the account sign-in stand-in, named by the app's own setting
        AccountServer account = AccountServer.shared();
        BrivoViaClientApplication client = (BrivoViaClientApplication) app;
        client.getPreferences().edit().putString("pref_setting_client_account_api_host", account.hostAndPort()).commit();
        client.getUserInfo().initServerHost();
        System.out.println("account stand-in at " + account.hostAndPort());

        // The background process (":core") starts for the bind below. Robolectric runs only the main
        // process's Application, so do its background branch here: the installed-games cache (read
        // directly, as that process reads it), the startup task (launch monitor, package receivers,
        // push service) and the server commands it handles itself.
        Field dataCache = BrivoViaClientApplication.class.getDeclaredField("installedGamesManager");
        dataCache.setAccessible(true);
        dataCache.set(client, new InstalledGamesManager());
        Field appConfig = BrivoViaClientApplication.class.getDeclaredField("installedPackageCache");
        appConfig.setAccessible(true);
        appConfig.set(client, new InstalledPackageCache(false));
        new AppStartupTask(client).run();
        for (String code : new String[] {NotifyCenter.CODE_SY01, NotifyCenter.CODE_SY05, NotifyCenter.CODE_OP02, NotifyCenter.CODE_OP03}) {
            NotifyCenter.getInstance().register(code, client);
        }

        // The app binds its background-process messenger service while it starts; the system would
        // create the service, hand it the bind intent (carrying the app's reply messenger) and give
        // the app the service's binder. Robolectric does not, so do it here. The service's answer
        // tells the app its background process is connected (CONNECT_BACK_PROC_COMPLETE).
        @SuppressWarnings("unchecked")
        Class<? extends Service> backProc = (Class<? extends Service>) Class.forName(BACK_PROC_SERVICE);
        Service service = Robolectric.buildService(backProc).create().get();
        Object ipc = app.getClass().getMethod("getForeMessenger").invoke(app);
        Intent bind = new Intent(app, backProc);
        if (ipc != null) {
            Field reply = ipc.getClass().getDeclaredField("replyHandler");
            reply.setAccessible(true);
            bind.putExtra("fore_messenger", new Messenger((Handler) reply.get(ipc)));
        }
        // As on a device, the foreground gets a remote of the background's bridge, never the bridge itself:
        // the system hands this binder to this bind and to every later bind of the app (a bind that lands
        // after this start, or a bind again after a failed send).
        IBinder binder = remoteOf(service.onBind(bind));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, backProc), binder);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, backProc), binder);
        }
        // The foreground then reads the params from its preferences, as it does while the bridge is not bound.
        Field backService = Class.forName("unnamed.ForeMessenger").getDeclaredField("backService");
        backService.setAccessible(true);
        backRemote = backService.get(null);
        backService.set(null, null);
    }

    private static Object backRemote;

    /**
     * A remote of the background's bridge binder. Here both processes are one: a call the bridge makes back
     * into itself on the same thread (a flex param read asking the bridge again, where on a device the
     * background process reads its own copy) fails as a remote call does, so the caller reads its own copy.
     */
    private static IBinder remoteOf(IBinder bridge) throws Exception {
        final Object stub = Class.forName("unnamed.IBackProcProxy$Stub").getMethod("asInterface", IBinder.class).invoke(null, bridge);
        final ThreadLocal<Boolean> inCall = new ThreadLocal<Boolean>();
        Class<?> type = Class.forName("unnamed.IBackProcProxy");
        final android.os.IInterface remote = (android.os.IInterface) java.lang.reflect.Proxy.newProxyInstance(
                type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
                    if (Boolean.TRUE.equals(inCall.get())) {
                        throw new android.os.RemoteException("the bridge called itself");
                    }
                    inCall.set(true);
                    try {
                        return method.invoke(stub, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        throw e.getCause();
                    } finally {
                        inCall.remove();
                    }
                });
        return new android.os.Binder() {
            @Override
            public android.os.IInterface queryLocalInterface(String descriptor) {
                return remote;
            }
        };
    }

    /**
     * Hands the foreground the background bridge's remote again (after startStandIns), for tests whose job
     * reads the background's data through it.
     */
    public static void hookBackService() throws Exception {
        Field backService = Class.forName("unnamed.ForeMessenger").getDeclaredField("backService");
        backService.setAccessible(true);
        backService.set(null, backRemote);
    }

    /** Starts the activity the intent names, and each activity it starts in turn; returns the last. */
    static Activity follow(Application app, Intent intent) throws Exception {
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 4; hop++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("starting " + cls.getName());
            // as on a device, an activity that finishes in onCreate is not started or resumed
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
            activity = controller.get();
            if (activity.isFinishing()) {
                controller.destroy();
            } else {
                controller.start().postCreate(null).resume().visible();
            }
            intent = settle(app);
            if (intent == null || intent.getComponent() == null) {
                break;
            }
        }
        if (activity == null) {
            throw new IllegalStateException("no activity to start");
        }
        return activity;
    }

    /**
     * Runs the main thread's work for up to ~30 s (its clock kept in step), and each service the app starts (as the
     * system would, runStartedServices); returns the next activity started, if any.
     */
    static Intent settle(Application app) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            runStartedServices(app);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** The services the app started (by class name), each created once for the app, as the system keeps them. */
    public static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
    private static Application servicesApp;

    /**
     * Does what the system does for each service the app started since the last call: creates a service the manifest
     * declares once (for this app) and hands it each start's intent.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices(Application app) throws Exception {
        if (servicesApp != app) {
            services.clear();
            servicesApp = app;
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo declared = app.getPackageManager().resolveService(started, 0);
            if (declared == null) {
                continue;
            }
            String name = declared.serviceInfo.name;
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), started).create();
                services.put(name, service);
            }
            service.withIntent(started).startCommand(0, 1);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  text: " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
