/*
 * Process-wide SDK settings held in public static fields with defaults, so every caller reads and
 * writes the same shared values without synchronization.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public final class SdkConfig {

    public static Context appContext;

    public static String serverHost = "100.84.72.155";

    public static int serverPort = 9172;

    public static String appId;

    public static String userToken;

    public static String currentAccount;

    public static int tcpMode = 0;

    public static int logLevel = 1;

    public static int protocolVersion = 1;

    public static boolean enabled = true;

    public static int connectTimeout = 120000;

    public static int[] excludedIds = new int[0];

    public static long lastSyncTime;

    protected static boolean initialized = false;

    public static boolean debugMode = false;

    public static boolean autoReconnect = true;

    public static int heartbeatInterval = 60;

    public static int[] retryDelays;

    public static int requestTimeout = 30000;

    public static String appSecret;

    /**
     * Evaluates to 600000, written as ten minutes in milliseconds.
     */
    public static int syncInterval = 10 * 60 * 1000;

    private static JSONObject config = null;

    /**
     * Rejects null with a NullPointerException before storing, so config is never replaced by
     * null; the object passed in is stored as given.
     */
    public static void setConfig(JSONObject clientConfig)
    {
    	if (clientConfig == null) {
			throw new NullPointerException("sdk client config can't be NULL");
		}
        SdkConfig.config = clientConfig;
    }
}
