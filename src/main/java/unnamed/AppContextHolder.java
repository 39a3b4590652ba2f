package unnamed;

/**
 * The account the saved-account list puts first; read and cleared by the next list query.
 */
public class AppContextHolder {
    public static String currentAccount = "";
}
