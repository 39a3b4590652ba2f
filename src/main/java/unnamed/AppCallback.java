package unnamed;

/**
 * Marks an object that checks app (package) state for the interest manager.
 */
public interface AppCallback {
}
