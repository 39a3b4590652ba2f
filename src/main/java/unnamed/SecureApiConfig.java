package unnamed;

/**
 * Secure account-server calls are signed with the si the system config gave this client.
 */
public class SecureApiConfig extends PlainApiConfig {
    public static final SecureApiConfig config = new SecureApiConfig();

    @Override
    public boolean isSigned() {
        return true;
    }
}
