package unnamed;

/**
 * Quoting for values written into SQL text.
 */
public class SqlUtils {
    /** Doubles each single quote, so the value can stand between single quotes. */
    public static String escape(String value) {
        return value.replace("'", "''");
    }
}
