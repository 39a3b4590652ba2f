package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * State of the account component shared by the login pages, controllers and tasks of one process.
 */
public class AccountState {
    public static BrivoViaClientApplication app;
    public static boolean loggerEnabled;
    public static boolean debugMode;
    public static boolean initialized;
    public static boolean localConfigLoaded;
    public static String gameParams = "";

    /** The login that last succeeded, its account and where the account came from. */
    public static LoginRequest loginRequest;
    public static String account = "";
    public static String source = "";
    public static int ucid;
    public static int lastUcid;
    public static long lastUid;
    public static boolean ucidChanged;
    public static int lastLoginType = -1;

    /** Set while a login runs; manualLogin is false for the automatic ones. */
    public static boolean loggingIn;
    public static boolean reconnecting;
    public static boolean manualLogin = true;

    /** Whether the last account login used a remembered password, and that password. */
    public static boolean accountRemembered;
    public static String savedPassword = "";

    /** The account the login pages fill in first, and the last text typed there. */
    public static String prefillAccount = "";
    public static String lastInput = "";

    /** Set when a reply shows the session is gone, so the next page asks for a login. */
    public static boolean needLogin;
    public static boolean sessionExpired;
    public static boolean loginExpired;
    public static boolean needFinishOnLogin;

    public static String registerExtra = "";
    public static String cachedLoginInfo = "";
}
