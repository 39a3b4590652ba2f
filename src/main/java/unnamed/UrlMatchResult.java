/*
 * Holds a matched URL's category code and first captured group; isValid accepts codes 1 to 10, so
 * the default 0 is invalid.
 */
package unnamed;

public class UrlMatchResult {
    public int type = 0;
    public String value = null;

    public static boolean isValid(UrlMatchResult result) {
        return result != null && result.type > 0 && result.type <= 10;
    }
}
