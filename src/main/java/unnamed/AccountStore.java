package unnamed;

/**
 * Where the account server is: host[:port] from the setting pref_setting_client_account_api_host.
 */
public class AccountStore {
    private static String host = "";

    public static void setHost(String apiHost) {
        host = apiHost;
    }

    public static String getServerAddress() {
        return "http://" + host;
    }
}
