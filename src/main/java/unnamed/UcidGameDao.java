package unnamed;

/**
 * The games each account played (table ucid_game), joined to ucid_history by account.
 */
public class UcidGameDao extends BaseDao {

    static String qualifiedColumn(String column) {
        return "ucid_game." + column;
    }

    static String aliasColumn(String column, String alias) {
        return qualifiedColumn(column) + " " + alias;
    }

    static String qualifiedAliasColumn(String column) {
        return aliasColumn(column, column);
    }

    /** Drops the game rows of one account; true when there were any. */
    public boolean remove(String account) {
        synchronized (DB_LOCK) {
            return writeDb().delete("ucid_game", "account = ?", new String[]{account}) > 0;
        }
    }

    public void clear() {
        clearTable("ucid_game", 0);
    }
}
