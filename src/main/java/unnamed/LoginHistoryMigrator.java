package unnamed;

/**
 * Brings stored login history to the current form at start: passwords of older rows move
 * between the password and p2 columns.
 */
public class LoginHistoryMigrator {
    public static void migrate() {
        AccountRepository.ucidHistory().migratePasswords();
    }
}
