package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AccountServer;

/**
 * Starts the account server stand-in once and points the app at it through its own setting.
 */
final class AccountTestSupport {
    static AccountServer server;

    static BrivoViaClientApplication app() throws Exception {
        if (server == null) {
            server = new AccountServer(0);
        }
        BrivoViaClientApplication app = (BrivoViaClientApplication) RuntimeEnvironment.getApplication();
        app.getPreferences().edit().putString("pref_setting_client_account_api_host", server.hostAndPort()).commit();
        app.getUserInfo().initServerHost();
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

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
