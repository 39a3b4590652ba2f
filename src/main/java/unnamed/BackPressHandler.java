package unnamed;

/**
 * A page that may consume the back key before its activity does.
 */
public interface BackPressHandler {
    /**
     * @return true when the press was handled
     */
    boolean onBackPressed();
}
