package unnamed;

/**
 * An account of a login through another platform (login type 1) and what that platform holds for it.
 */
public class PlatformAccount {
    private String accountInfo;

    public String getAccountInfo() {
        return accountInfo;
    }
}
