package unnamed;

/**
 * Keeps the account database ready: opens it, makes its tables, and wipes it when the device's
 * user data is dropped. Database 0 is the app's own, 1 the shared copy when there is one.
 */
public class SidStore extends BaseDao {

    public void prepare(int which) {
        if (AccountDatabase.exists(which)) {
            AccountDatabase.get(which).getWritableDatabase();
        }
    }

    /** Gives database which every table the account code uses. */
    public void sync(int which) {
        if (AccountDatabase.exists(which)) {
            AccountDatabase.createTables(AccountDatabase.get(which).getWritableDatabase());
        }
    }

    /** True when the app's own database can be written. */
    public boolean save() {
        synchronized (DB_LOCK) {
            return !writeDb().isReadOnly();
        }
    }

    public void removeAll() {
        clearTable("ucid_history", 1);
        clearTable("ucid_game", 1);
        clearTable("account_history", 1);
    }
}
