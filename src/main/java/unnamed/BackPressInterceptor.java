package unnamed;

/**
 * A page that may consume the back key before its activity goes back.
 */
public interface BackPressInterceptor {
    /** Returns true when the back press was handled and the activity must not go back. */
    boolean interceptBackPressed();
}
