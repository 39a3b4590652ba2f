package unnamed;

import android.app.Application;
import android.content.Intent;

import app.velritia.cn.AppLauncher;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.service.RequestService;
import app.velritia.cn.net.service.BrivoViaRequestService;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the program's way (AppLauncher.startStandIns, with the account server stand-in);
 * runs the requests and main-thread work the account pages start.
 */
final class AccountTestSupport {
    static BrivoViaClientApplication app() throws Exception {
        BrivoViaClientApplication app = (BrivoViaClientApplication) RuntimeEnvironment.getApplication();
        // the program's start, which points the app's account host at the account stand-in
        AppLauncher.startStandIns(app);
        // The app's init asks for the system config (the si and the password key) before any page.
        SystemConfigController.waitForSystemConfig();
        return app;
    }

    /** Registers a new account with this password and returns its account name (the ucid). */
    static String register(String password) {
        RegisterForm form = new RegisterForm();
        form.setPassword(password);
        ApiResponse reply = RegisterController.registerAccount(1, form);
        if (!reply.isSuccess()) {
            throw new AssertionError(reply.getCode() + " " + reply.getMessage());
        }
        return String.valueOf(reply.getData().optInt("ucid"));
    }

    static LoginRequest passwordLogin(String account, String password) {
        LoginRequest request = new LoginRequest();
        request.setAccount(account);
        request.setPassword(password);
        request.setLoginType(0);
        request.setRememberPassword(true);
        return request;
    }

    /**
     * Like waitFor, and runs each request the app hands its request service on the main thread,
     * where a device delivers the replies (Robolectric's ResultReceiver answers on the sending thread).
     */
    static void settle(Callable<Boolean> condition) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Method handle = RequestService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        BrivoViaRequestService service = Robolectric.setupService(BrivoViaRequestService.class);
        waitFor(() -> {
            Intent started;
            while ((started = Shadows.shadowOf(application).getNextStartedService()) != null) {
                if (BrivoViaRequestService.class.getName().equals(started.getComponent().getClassName())) {
                    handle.invoke(service, started);
                }
            }
            return condition.call();
        });
    }

    /** Runs the main looper until the condition holds; fails after twenty seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
