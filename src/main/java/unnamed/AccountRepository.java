package unnamed;

/**
 * Where the account code finds its stores: account-and-password history, SMS and ticket history,
 * the games of each account and the database keeper.
 */
public class AccountRepository {
    private static final UcidHistoryDao ucidHistory = new UcidHistoryDao();
    private static final AccountHistoryDao accountHistory = new AccountHistoryDao();
    private static final UcidGameDao ucidGames = new UcidGameDao();
    private static final SidStore sidStore = new SidStore();

    /** The SMS and ticket login history. */
    public static AccountHistoryDao getInstance() {
        return accountHistory;
    }

    public static AccountHistoryDao accountHistory() {
        return accountHistory;
    }

    public static UcidHistoryDao ucidHistory() {
        return ucidHistory;
    }

    public static UcidGameDao ucidGames() {
        return ucidGames;
    }

    public static SidStore sidStore() {
        return sidStore;
    }

    /** Platform logins keep their accounts with the platform: none is found here. */
    public static AccountRepository platformHistory() {
        return new AccountRepository();
    }

    public PlatformAccount findByAccount(String account) {
        return null;
    }
}
