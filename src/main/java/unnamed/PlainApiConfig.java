package unnamed;

/**
 * How an account-server call is sent: plain calls go without a signature.
 */
public class PlainApiConfig {
    public static final PlainApiConfig config = new PlainApiConfig();

    public boolean isSigned() {
        return false;
    }
}
