package unnamed;

/**
 * Reloads the data behind a list after it was changed (e.g. after an assignment).
 */
public interface DataRefresher {
    void reload();
}
