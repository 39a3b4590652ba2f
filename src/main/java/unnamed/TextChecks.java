package unnamed;

/**
 * Checks on text read from links and input.
 */
public class TextChecks {

    /** True for a non-empty string of the digits 0-9 only. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }
}
